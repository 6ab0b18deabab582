/*
 * Opens the live-session share screen. The live id from the launching intent's liveId extra is
 * handed to the delegate, which uses it for the share content.
 */
package com.cz.wakkaa.ui.live;

import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.ui.live.view.ALiveShareDelegate;

public class ALiveShareActivity extends BaseActivity<ALiveShareDelegate> {
    @Override
    protected Class<ALiveShareDelegate> getDelegateClass() {
        return ALiveShareDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        String liveId = getIntent().getStringExtra("liveId");
        viewDelegate.setLiveId(liveId);
    }
}
