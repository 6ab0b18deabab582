/*
 * Delegate with no title view that overrides the status bar setup to use the translucent mode
 * instead.
 */
package com.cz.wakkaa.base;

import android.view.View;
import android.view.ViewGroup;

public abstract class NoTitleBarDelegate extends WkAppDelegate {

    @Override
    public void setStatusBar() {
        setTranslucent();
    }

    @Override
    protected View getTitleView(ViewGroup titleBar) {
        return null;
    }
}
