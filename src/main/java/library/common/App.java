/*
 * Application subclass that stores itself in a static field during onCreate. It registers one
 * UiStateHelper for activity lifecycle callbacks, so getUiStateHelper can reach every live
 * activity.
 */
package library.common;

import android.app.Application;

import library.common.framework.ui.activity.base.helper.UiStateHelper;

/**
 * 应用入口
 */
public class App extends Application {
    private static App instance;
    private final UiStateHelper uiStateHelper = new UiStateHelper();

    public static App getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(uiStateHelper);
    }

    public UiStateHelper getUiStateHelper() {
        return uiStateHelper;
    }
}
