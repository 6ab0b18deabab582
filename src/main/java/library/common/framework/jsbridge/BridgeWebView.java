/*
 * WebView with JavaScript enabled and a BridgeWebViewClient that passes each URL the page loads to
 * handleUrl. handleUrl looks the host up among the registered handlers and gives the handler the
 * query. The handler's callback loads a javascript: URL that calls the page function with the
 * callback id and the data, both JSON-quoted.
 */
package library.common.framework.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面以 bridge://处理器名/回调id?数据 调用注册的处理器，结果经 window.bridgeCallback(回调id, 数据) 回到页面
 */
public class BridgeWebView extends WebView {
    public static final String SCHEME = "bridge";
    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        // A later registration under the same name replaces the earlier one.
        handlers.put(name, handler);
    }

    /**
     * 处理页面的调用；不是桥接地址时返回false
     */
    boolean handleUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!SCHEME.equals(uri.getScheme())) {
            return false;
        }
        BridgeHandler handler = handlers.get(uri.getHost());
        // Bridge URLs with an unknown handler name are still consumed: nothing is loaded and no
        // callback is made.
        if (handler != null) {
            String callbackId = uri.getLastPathSegment();
            // JSONObject.quote turns both values into escaped JS string literals, so quotes in the
            // data cannot break the script. The call does nothing when the page defines no
            // window.bridgeCallback.
            handler.handler(uri.getQuery(), data -> loadUrl("javascript:window.bridgeCallback && window.bridgeCallback("
                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(data) + ")"));
        }
        return true;
    }
}
