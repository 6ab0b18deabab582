/*
 * Shows the summary screen after a live has ended. onCreate sends the live-detail request and the
 * mutable-data request for the same liveId. The detail reply builds the end view and the mutable
 * reply fills in the reward and rank figures. A share request can be started later through
 * liveShare. Back navigation leads to the home screen rather than the previous one.
 */
package com.cz.wakkaa.ui.live;

import android.content.Context;
import android.content.Intent;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.LiveShareInfo;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.RewardRankResp;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.home.HomeActivity;
import com.cz.wakkaa.ui.live.view.LiveEndDelegate;

public class LiveEndActivity extends BaseActivity<LiveEndDelegate> {

    private String liveId;
    private LiveLogic liveLogic;

    public static void start(Context context, String liveId){
        Intent intent = new Intent(context, LiveEndActivity.class);
        intent.putExtra("liveId", liveId);
        context.startActivity(intent);
    }

    @Override
    protected Class<LiveEndDelegate> getDelegateClass() {
        return LiveEndDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        liveLogic = findLogic(new LiveLogic(this));
        liveId = getIntent().getStringExtra("liveId");
        liveLogic.liveDetail(liveId);
        // Uses the two-argument variant with an empty second argument, unlike the one-argument
        // call made by LivePushActivity.
        liveLogic.liveVliveMutable(liveId, "");
    }

    public void liveShare() {
        liveLogic.liveShare(liveId);
    }

    @Override
    protected void onSuccess(int requestId, Object response, String responseCode) {
        super.onSuccess(requestId, response, responseCode);
        if (requestId == R.id.live_detail) {
            LiveVisitResp liveVisitResp = (LiveVisitResp) response;
            viewDelegate.initEndView(liveVisitResp);
            viewDelegate.hideProgress();
        } else if (requestId == R.id.live_vlive_mutable) {
            RewardRankResp rankResp = (RewardRankResp) response;
            viewDelegate.setLiveData(rankResp);
        } else if (requestId == R.id.live_share) {
            LiveShareInfo info = (LiveShareInfo) response;
            // A null share payload leaves the view unchanged.
            if (info == null) {
                return;
            }
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.title = info.title;
            shareInfo.desc = info.intro;
            shareInfo.imgUrl = info.img;
            shareInfo.shareLink = info.url;
            viewDelegate.setShareInfo(shareInfo);
        }
    }

    @Override
    protected void onFailure(int requestId, Object response, String responseCode, String errmsg) {
        super.onFailure(requestId, response, responseCode, errmsg);
        // Every failed request, whatever its id, hides progress and shows the server message.
        viewDelegate.hideProgress();
        viewDelegate.showToast(errmsg);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: it opens HomeActivity and then finishes this
        // screen.
        HomeActivity.start( this );
        finish();
    }
}
