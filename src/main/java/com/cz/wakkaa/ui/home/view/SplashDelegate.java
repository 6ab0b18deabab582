/*
 * Splash screen delegate: it inflates the splash layout and adds nothing to its base widget setup.
 */
package com.cz.wakkaa.ui.home.view;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;

/**
 * 启动页
 */
public class SplashDelegate extends NoTitleBarDelegate {

    @Override
    public void initWidget() {
        super.initWidget();

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_splash;
    }

}
