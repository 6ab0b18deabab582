/*
 * Shows web content in a titled screen through a JavaScript bridge view, loaded either from a URL
 * or from an HTML fragment. Fragments are rewritten with jsoup so that images fill the width and
 * each video becomes a clickable image that sends its real URL back over the bridge. initWidget
 * sets up the web settings, the page and chrome callbacks and the named bridge handlers, and the
 * chrome client keeps the progress bar and title in step with loading. Back steps through page
 * history before finishing the activity, and onDestroy detaches and destroys the view.
 */
package com.cz.wakkaa.ui.home.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.CommonDialog;

import library.common.framework.jsbridge.BridgeHandler;
import library.common.framework.jsbridge.BridgeWebView;
import library.common.framework.jsbridge.BridgeWebViewClient;
import library.common.framework.jsbridge.CallBackFunction;
import library.common.util.LogUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebViewDelegate extends CommonTitleBarDelegate {

    @BindView(R.id.webView)
    BridgeWebView webView;
    @BindView(R.id.progressBar)
    ProgressBar loadingProgressBar;
    @BindView(R.id.view)
    LinearLayout view;

    /**
     * 加载的链接
     */
    String mLoadUrl;

    /**
     * Callback handed in by openFileChooser, kept so the picked file can be returned to the page.
     */
    ValueCallback<Uri> mUploadMessage;


    @Override
    public void initWidget() {
        super.initWidget();
        initWebView();
        // ll_back steps back through history or finishes the activity; tv_left closes the screen
        // at once.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ll_back:
                        goBack();
                        break;
                    case R.id.tv_left:
                        getActivity().finish();
                        break;
                }
            }
        }, R.id.tv_right, R.id.iv_search, R.id.ll_back, R.id.tv_left);

    }

    /**
     * Storing the URL also turns on page titles, since onReceivedTitle skips them while mLoadUrl
     * is empty.
     */
    public void loadUrl(String url) {
        mLoadUrl = url;
        webView.loadUrl(url);
    }


    /**
     * Empty input returns at once. Otherwise the fragment is rewritten, wrapped in a page with a
     * fixed mobile viewport and loaded without setting mLoadUrl, so the page title is not shown.
     */
    public void loadDataWithBaseURL(String html) {

        if (TextUtils.isEmpty(html)) return;

        Boolean isHasContent = !TextUtils.isEmpty(html);
        String content;

        html = getNewContent(html);
        content = html;
        if (isHasContent) {
            // replaceAll changes only video tag names to img; attribute values and body text are
            // left as they are.
            html = "<html><head> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">"
                    + " <link rel=\"stylesheet\" type=\"text/css\" href=\"\" />"
                    + "</head><body>"
                    + content.replaceAll("<(/?)video\\b", "<$1img")
                    + "</body></html>";
        } else {
            html = content;
        }

        // The asset base URL lets relative references in the markup resolve against the app's
        // assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html",
                "UTF-8", null);

    }

    /**
     * Returns an empty string for empty input. Otherwise jsoup parses the fragment into a full
     * document, and that whole document, head and body included, is written back out as a string.
     */
    private String getNewContent(String htmltext) {

        if (TextUtils.isEmpty(htmltext)) return "";

        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        Elements videoElement = doc.getElementsByTag("video");

        for (Element element : elements) {
            // Set as attributes, so each image scales to the view width and keeps its aspect
            // ratio.
            element.attr("width", "100%").attr("height", "auto");
        }

        // Each video keeps its real address only in its onclick call. Its src is swapped for a
        // fixed image, and a script appended inside the element defines playVedio to send that
        // address over the bridge. A src of a'b becomes playVedio('a\'b').
        for (Element element : videoElement) {
            String videoUrl = element.attr("src");
            // 转义后放入 JS 单引号字符串
            String escapedUrl = videoUrl.replace("\\", "\\\\").replace("'", "\\'");
            element.attr("src", "http://sandbox-f1.cdn.example/testOSS/3/1/151988454123505mir8bcp58.jpg");
            element.attr("style", "width:720dp");
            element.attr("onclick", "playVedio('" + escapedUrl + "')");
            element.append("<script>\n" +
                    "function playVedio(src)\n" +
                    "{\n" +
                    "window.WebViewJavascriptBridge.send(src);\n" +
                    "}\n" +
                    "</script> \n");

        }
        return doc.toString();
    }

    private void initWebView() {
        //是否显示垂直滚动条
        webView.setVerticalScrollBarEnabled(false);
        // JavaScript and DOM storage are on for the bridge and the page scripts; form data and
        // passwords are not saved.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // Database files go to a private app directory named database.
        webSettings.setDatabasePath(getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //适配5.0不允许http和https混合使用情况
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The wakkaa: prefix lets pages tell that they are running inside the app.
        webSettings.setUserAgentString("wakkaa:" + webSettings.getUserAgentString());
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The back label reflects the history as it stands before the new URL loads.
                if (webView.canGoBack()) {
                    tvLeft.setVisibility(View.VISIBLE);
                } else {
                    tvLeft.setVisibility(View.GONE);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            //证书错误时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            // These overloads carry no @Override. The one- and two-argument forms both end in the
            // three-argument form, which keeps the callback and asks for any image with request
            // code 0.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "", "");
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                getActivity().startActivityForResult(intent, 0);
            }

            // The quota is raised to twice the estimated size, so an estimate of 5 MB allows 10
            // MB.
            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize,
                                                long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
                super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
                quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(mLoadUrl)) {
                    setTitle(title);
                }

            }

            // At 100 the bar is hidden; below that it is shown again if it was hidden and set to
            // the new value.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                if (newProgress == 100) {
                    loadingProgressBar.setVisibility(View.GONE);
                } else {
                    if (loadingProgressBar.getVisibility() == View.GONE) {
                        loadingProgressBar.setVisibility(View.VISIBLE);
                    }
                    loadingProgressBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }

        });

        // Named handlers the page can call through the bridge; none of them answers through
        // function.
        webView.registerHandler("goInvitation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });
        webView.registerHandler("setShareBtn", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.d("levin setShareBtn");
            }
        });
        // goShare logs the data it receives and shows a toast.
        webView.registerHandler("goShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.d("levin goShare data = " + data);
                showToast("goShare");
            }
        });
        webView.registerHandler("setRulesBtn", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.d("levin setRulesBtn");
            }
        });
        // login shows a dialog with the login hint and an empty title.
        webView.registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //弹出dialog
                CommonDialog.showDialog(getActivity(), "",
                        getString(R.string.login_hint), (dialog, which) -> {
                                });

            }
        });



    }


    private void setLoadingIndictorState(boolean isLoading) {
        loadingProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * The view is taken out of its container and cleared before it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        view.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }


    /**
     * Page history is used first; the activity finishes only when no history is left.
     */
    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_webview;
    }
}
