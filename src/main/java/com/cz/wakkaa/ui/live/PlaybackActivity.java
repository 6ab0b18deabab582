/*
 * Shows playback for a live whose LiveVisitResp comes in the intent. Nothing is fetched: onCreate
 * passes the object straight to PlaybackDelegate.
 */
package com.cz.wakkaa.ui.live;

import android.content.Context;
import android.content.Intent;

import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.ui.widget.dialog.view.PlaybackDelegate;

/**
 * @Description: 回放界面
 */
public class PlaybackActivity extends BaseActivity<PlaybackDelegate> {


    @Override
    protected Class<PlaybackDelegate> getDelegateClass() {
        return PlaybackDelegate.class;
    }

    public static void start(Context context, LiveVisitResp liveVisitResp) {
        Intent intent = new Intent(context, PlaybackActivity.class);
        // The extra key is the class's simple name, which onCreate reads back with the same
        // expression.
        intent.putExtra(LiveVisitResp.class.getSimpleName(), liveVisitResp);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LiveVisitResp liveVisitResp = (LiveVisitResp) getIntent()
                .getSerializableExtra(LiveVisitResp.class.getSimpleName());
        viewDelegate.setLiveVisitResp(liveVisitResp);
    }

}
