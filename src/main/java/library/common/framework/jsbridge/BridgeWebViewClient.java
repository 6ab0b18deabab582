/*
 * Sends every URL the page tries to load to BridgeWebView.handleUrl. Returning true stops bridge
 * URLs from loading, and false lets WebView load other URLs as usual.
 */
package library.common.framework.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 拦截页面的桥接地址，交给BridgeWebView的处理器
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return webView.handleUrl(url);
    }
}
