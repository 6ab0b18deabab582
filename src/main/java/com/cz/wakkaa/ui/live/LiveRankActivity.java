/*
 * Shows the statistics and ranking screen for one live. liveId is taken from the intent before
 * base creation runs. The no-arg onCreate then styles the status bar and requests liveStatistics.
 * The reply or its error message is passed to LiveNewRankDelegate, and the progress indicator is
 * hidden in both cases.
 */
package com.cz.wakkaa.ui.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveStatistics;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.LiveNewRankDelegate;

/**
 * 直播排行榜
 */
public class LiveRankActivity extends BaseActivity<LiveNewRankDelegate> {
    public String liveId;

    LiveLogic liveLogic;

    public static void start(Context context, String liveId) {
        Intent intent = new Intent(context, LiveRankActivity.class);
        intent.putExtra("liveId", liveId);
        context.startActivity(intent);
    }

    @Override
    protected Class<LiveNewRankDelegate> getDelegateClass() {
        return LiveNewRankDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before calling super, so the field is already set during any creation work the base
        // class does.
        liveId = getIntent().getStringExtra("liveId");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Turns off light status-bar mode and tints the bar with the c_F38555 colour resource.
        BarUtils.setStatusBarLightMode(this, false);
        BarUtils.setStatusBarColor(this, getColor(R.color.c_F38555));
        liveLogic = findLogic(new LiveLogic(this));
        viewDelegate.showProgress("", true);
        liveLogic.liveStatistics(liveId);
    }

    @Override
    protected void onSuccess(int requestId, Object response, String responseCode) {
        super.onSuccess(requestId, response, responseCode);
        // Only the statistics reply is handled here; other ids get just the base class handling.
        if (requestId == R.id.live_statistics) {
            viewDelegate.hideProgress();
            LiveStatistics liveStatistics = (LiveStatistics) response;
            viewDelegate.setLiveStatistics(liveStatistics);
        }
    }

    @Override
    protected void onFailure(int requestId, Object response, String responseCode, String errmsg) {
        super.onFailure(requestId, response, responseCode, errmsg);
        if (requestId == R.id.live_statistics) {
            viewDelegate.hideProgress();
            viewDelegate.showToast(errmsg);
        }
    }


    /**
     * Takes a View so it can serve as a layout click handler; it only finishes the screen.
     */
    public void onBack( View view ){
        finish();
    }
}
