/*
 * Shows the detail screen for a recorded or live course and lets the host open the push screen for
 * it. onCreate reads liveId, type and liveState from the intent. It then sends a detail request,
 * chosen by type, and a share-rank request through LiveLogic. Replies arrive in onSuccess and
 * onFailure keyed by request id and are handed to LiveCourseDelegate. liveState and the title are
 * kept in step from two sources: a new intent delivered to this instance, and the result returned
 * by the push screen started with request code 0.
 */
package com.cz.wakkaa.ui.live;

import android.content.Context;
import android.content.Intent;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.LiveShareInfo;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.api.live.bean.LiveLicenseResp;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.LiveCourseDelegate;
import com.cz.wakkaa.utils.EventBusHelper;

import java.util.List;

/**
 * @Description: 录播/直播详情
 */
public class LiveCourseActivity extends BaseActivity<LiveCourseDelegate> {
    public String liveId;
    public int type;
    public int liveState;

    LiveLogic liveLogic;

    public static void start(Context context, String liveId, int type , int liveState) {
        Intent intent = new Intent(context, LiveCourseActivity.class);
        intent.putExtra("liveId", liveId);
        intent.putExtra("type", type);
        intent.putExtra("liveState", liveState);
        context.startActivity(intent);
    }

    /**
     * Omits liveState, so onCreate falls back to its default of 6.
     */
    public static void start(Context context, String liveId, int type) {
        Intent intent = new Intent(context, LiveCourseActivity.class);
        intent.putExtra("liveId", liveId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected Class<LiveCourseDelegate> getDelegateClass() {
        return LiveCourseDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        liveId = getIntent().getStringExtra("liveId");
        // A missing type defaults to 6, which selects liveDetail below; any other value uses
        // aLiveDetail instead.
        type = getIntent().getIntExtra("type", 6);
        liveState = getIntent().getIntExtra("liveState", 6);

        liveLogic = findLogic(new LiveLogic(this));
        viewDelegate.showProgress("", true);
        if (type == 6) {
            liveLogic.liveDetail(liveId);
        } else {
            liveLogic.aLiveDetail(liveId);
        }
        // Sent right after the detail request without waiting for it, so the two replies can
        // arrive in either order.
        liveLogic.liveShareRank(liveId, "", "30");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The fallback here is 1, not the 6 used in onCreate; the title changes only when the
        // delivered state differs from the stored one.
        int state = intent.getIntExtra("liveState" , 1);
        if( liveState != state ){
            viewDelegate.setTitleState( state);
            liveState = state;
        }

    }

    public void liveShare() {
        liveLogic.liveShare(liveId);
    }

    @Override
    protected void onSuccess(int requestId, Object response, String responseCode) {
        super.onSuccess(requestId, response, responseCode);
        switch (requestId) {
            case R.id.live_detail:
                LiveVisitResp liveVisitResp = (LiveVisitResp) response;
                // A license is requested only when the live has rtcEnabled 0 and Constants still
                // holds no licence id (-1). The view is filled and progress hidden in every case.
                if (liveVisitResp.live.rtcEnabled == 0 && Constants.licenceId == -1) {
                    liveLogic.vLiveLicense(liveId);
                }
                viewDelegate.setLiveVisit(liveVisitResp);
                viewDelegate.hideProgress();
                break;
            case R.id.live_share_rank:
                List ranks = (List) response;
                viewDelegate.setLiveShareRank(ranks);
                break;
            case R.id.live_share:
                LiveShareInfo info = (LiveShareInfo) response;
                // A null share payload ends handling without touching the view.
                if (info == null) {
                    return;
                }
                // Copies the server share fields onto ShareInfo: intro becomes desc, img becomes
                // imgUrl and url becomes shareLink.
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.title = info.title;
                shareInfo.desc = info.intro;
                shareInfo.imgUrl = info.img;
                shareInfo.shareLink = info.url;
                viewDelegate.setShareInfo(shareInfo);
                break;
            case R.id.live_license:
                LiveLicenseResp licenseResp = (LiveLicenseResp) response;
                viewDelegate.setLicence(licenseResp);
                break;

        }
    }

    @Override
    protected void onFailure(int requestId, Object response, String responseCode, String errmsg) {
        super.onFailure(requestId, response, responseCode, errmsg);
        // Only these three requests hide progress and show the error; a failed share request
        // produces no message here.
        if(R.id.live_detail == requestId
                || R.id.live_license == requestId
                || R.id.live_share_rank == requestId){
            viewDelegate.hideProgress();
            viewDelegate.showToast(errmsg);
        }
    }

    public void startLiveActivity(String liveId, boolean isPortrait ) {
        // LivePushActivity.start only builds the intent; request code 0 ties the returned result
        // to onActivityResult below.
        startActivityForResult(LivePushActivity.start(this, liveId, isPortrait), 0);
    }

    public void startALiveActivity(String liveId) {
        Intent intent = new Intent(LiveCourseActivity.this, ALivePushActivity.class);
        intent.putExtra("liveId", liveId);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both push screens are started with code 0. On RESULT_OK, which
        // LivePushActivity.setResultActivity sets, this posts a refresh event. It also updates the
        // title if the returned liveState (default 1) differs from the stored one.
        if (requestCode == 0 && resultCode == RESULT_OK){
            EventBusHelper.postMessage(R.id.event_refresh_live);
            int state = data.getIntExtra("liveState" , 1);
            if( liveState != state ){
                viewDelegate.setTitleState( state);
                liveState = state;
            }
        }
    }
}
