/*
 * Shows a title from the caller and fills the delegate's page with content fetched by MyLogic.
 * TYPE_ABOUT_US loads a String; TYPE_USER_PROTOCOL loads a ProtocolInfo's content. The request is
 * chosen once in onCreate, and its reply is matched by request id in onSuccess or onFailure. The
 * back key goes entirely to the delegate's goBack.
 */
package com.cz.wakkaa.ui.home;

import android.content.Context;
import android.content.Intent;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.my.bean.ProtocolInfo;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.MyLogic;
import com.cz.wakkaa.ui.home.view.WebViewDelegate;

/**
 * 协议和关于页：标题由调用者给出，页面内容按类型从 MyLogic 取得后交给 WebView 显示；返回键先在页面内后退
 */
public class WebViewActivity extends BaseActivity<WebViewDelegate> {
    /** 隐私政策（调用者以 user_intro_text 为标题打开）：usr/protocol/protocol 的第 2 种协议 */
    public static final int TYPE_USER_PROTOCOL = 1;
    /** 关于我们：usr/app/aboutus */
    public static final int TYPE_ABOUT_US = 2;
    private static final int PROTOCOL_PRIVACY = 2;

    public static void start(Context context, String title, int type) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    MyLogic myLogic;

    @Override
    protected Class<WebViewDelegate> getDelegateClass() {
        return WebViewDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        viewDelegate.setTitle(getIntent().getStringExtra("title"));
        myLogic = findLogic(new MyLogic(this));
        // A missing type extra falls back to TYPE_USER_PROTOCOL; any value matching neither case
        // sends no request and leaves the page empty.
        switch (getIntent().getIntExtra("type", TYPE_USER_PROTOCOL)) {
            case TYPE_ABOUT_US:
                myLogic.aboutUs();
                break;
            case TYPE_USER_PROTOCOL:
                myLogic.protocol(PROTOCOL_PRIVACY);
                break;
        }
    }

    @Override
    protected void onSuccess(int what, Object result, String msg) {
        super.onSuccess(what, result, msg);
        switch (what) {
            case R.id.my_about_us:
                viewDelegate.loadDataWithBaseURL((String) result);
                break;
            case R.id.protocol:
                // A null ProtocolInfo is skipped, while the about-us result is cast and passed on
                // without a null check.
                if (result != null) {
                    viewDelegate.loadDataWithBaseURL(((ProtocolInfo) result).content);
                }
                break;
        }
    }

    @Override
    protected void onFailure(int what, Object error, String code, String msg) {
        super.onFailure(what, error, code, msg);
        if (what == R.id.my_about_us || what == R.id.protocol) {
            viewDelegate.showToast(msg);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so closing the screen depends on what goBack does.
        viewDelegate.goBack();
    }
}
