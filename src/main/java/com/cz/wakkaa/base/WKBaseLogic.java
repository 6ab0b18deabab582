/*
 * Base for the app's request logic: a static block installs one request interceptor on the shared
 * RetrofitManager when the class is first loaded, and getBaseUrl picks the server address. The
 * interceptor reads the session on every request, so a sign-in or sign-out takes effect on the
 * next call without rebuilding anything.
 */
package com.cz.wakkaa.base;

import com.cz.wakkaa.BuildConfig;
import com.cz.wakkaa.api.auth.bean.Session;
import com.cz.wakkaa.logic.AccountManager;

import library.common.framework.logic.BaseLogic;
import library.common.framework.logic.net.RetrofitManager;

import okhttp3.Request;

/**
 * 本应用接口的逻辑基类：服务地址，以及每个请求带上的版本、应用id和登录后的session
 */
public abstract class WKBaseLogic extends BaseLogic {

    /**
     * 指向本机服务的设置；没有时用BuildConfig的地址
     */
    public static final String API_URL_PROPERTY = "wakkaa.api.url";

    static {
        RetrofitManager.getInstance().setInterceptor(chain -> {
            Request.Builder builder = chain.request().newBuilder()
                    .header("X-Api-Version", BuildConfig.API_VERSION)
                    .header("X-App-Id", BuildConfig.VERSON_APP_ID);
            // The X-Session header is sent only when a session exists and has an id; requests made
            // before sign-in go without it.
            Session session = AccountManager.getInstance().getSession();
            if (session != null && session.id != null) {
                builder.header("X-Session", session.id);
            }
            return chain.proceed(builder.build());
        });
    }

    public WKBaseLogic(Object subscriber) {
        super(subscriber);
    }

    @Override
    protected String getBaseUrl() {
        // The system property, when set, replaces the BuildConfig address, for example to point
        // the app at a local server.
        return System.getProperty(API_URL_PROPERTY, BuildConfig.API_URL_WAKKAA);
    }
}
