/*
 * Opens a live room for one session and, in onCreate, sends through LiveLogic the six requests the
 * screen needs: the visit, chat messages, admin status, the current trainer's audience info, the
 * live_vlive_mutable data and the product list. Each response returns through onSuccess or
 * onFailure, which switch on the request id and give the parsed object to the LiveDelegate. The
 * progress shown at start clears on a successful visit or on any failure handled here. Sending,
 * muting and sharing reuse the liveId captured at creation, and the delegate is told to stop and
 * replay as the activity pauses and resumes.
 */
package com.cz.wakkaa.ui.live;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.LiveShareInfo;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.Product;
import com.cz.wakkaa.api.live.bean.RewardRankResp;
import com.cz.wakkaa.api.live.bean.VLiveMsg;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.LiveDelegate;

import java.util.List;

public class LiveActivity extends BaseActivity<LiveDelegate> {
    public String liveId = "";
    public String bundleId = "";

    /**
     * Both ids are string extras under the keys liveId and bundleId, which onCreate reads back by
     * the same names.
     */
    public static void start(Context context, String liveId, String bundleId) {
        Intent starter = new Intent(context, LiveActivity.class);
        starter.putExtra("liveId", liveId);
        starter.putExtra("bundleId", bundleId);
        context.startActivity(starter);
    }

    @Override
    protected Class<LiveDelegate> getDelegateClass() {
        return LiveDelegate.class;
    }

    LiveLogic liveLogic;

    @Override
    protected void onCreate() {
        super.onCreate();
        setSwipeBackEnable(false);
        liveId = getIntent().getStringExtra("liveId");
        bundleId = getIntent().getStringExtra("bundleId");
        // A bundleId of "0" becomes an empty string, so every request below sends "" instead of
        // "0".
        if ("0".equals(bundleId))
            bundleId = "";

        // findLogic must run before the requests below, because all six go through liveLogic. The
        // progress indicator is raised first, so it covers every one of them.
        liveLogic = findLogic(new LiveLogic(this));
        viewDelegate.showProgress("",true);
        liveVisit();
        liveLogic.liveMsgs(liveId, bundleId);
        liveLogic.liveIsAdmin(liveId, bundleId);
        // The audience info is requested for the trainer held by AccountManager, whose id is
        // turned into a String by concatenation. A trainer must therefore already be present when
        // this screen opens.
        liveLogic.liveAudienceInfo(liveId, "" + AccountManager.getInstance().getTrainer().id);
        liveVliveMutable();
        liveProducts();
    }

    public void liveVisit() {
        liveLogic.liveVisit(liveId, bundleId);
    }

    public void liveVliveMutable() {
        liveLogic.liveVliveMutable(liveId, bundleId);
    }

    public void sendMsg(String content) {
        liveLogic.sendMsg(liveId, content);
    }


    public void liveMute(String toCid) {
        liveLogic.liveMute(liveId, toCid);
    }

    public void liveUnMute(String toCid) {
        liveLogic.liveUnMute(liveId, toCid);
    }


    public void liveShare() {
        liveLogic.liveShare(liveId);
    }

    public void liveProducts() {
        liveLogic.liveProducts(liveId);
    }


    @Override
    public void onEventMainThread(Message msg) {
        super.onEventMainThread(msg);

        if (msg.what == R.id.event_wx_pay) {
            // msg.obj is unboxed to int, so the event must carry an Integer. Only code 0 leads to
            // the reward toast.
            int code = (int) msg.obj;
            //支付成功
            if (code == 0) {
                viewDelegate.showToast(getString(R.string.reward_success));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with replay in onResume, so the delegate halts while the activity is in the
        // background.
        viewDelegate.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewDelegate.replay();
    }

    @Override
    protected void onSuccess(int requestId, Object object, String url) {
        super.onSuccess(requestId, object, url);
        // On success only live_visit hides the progress indicator, so the screen stays in progress
        // until the visit response arrives, whatever order the other five results come back in.
        switch (requestId) {
            case R.id.live_visit:
                LiveVisitResp liveVisitResp = (LiveVisitResp) object;
                viewDelegate.setLiveVisit(liveVisitResp);
                viewDelegate.hideProgress();
                break;

            case R.id.live_vlive_mutable:
                RewardRankResp rewardBankResp = (RewardRankResp) object;
                viewDelegate.setRewardBank(rewardBankResp);
                break;

            case R.id.live_msgs:
                List<VLiveMsg> msgs = (List<VLiveMsg>) object;
                viewDelegate.setChatMsgs(msgs);
                break;

            case R.id.live_is_admin:
                String isAdmin = (String) object;
                // Only the exact string "1" counts as admin.
                viewDelegate.isAdmin(isAdmin.equals("1") ? true : false);
                break;
            case R.id.live_audience_info:
                AudienceInfo audienceInfo = (AudienceInfo) object;
                // A mute value of 1 means the trainer is muted; any other value means not muted.
                viewDelegate.setIsMute(audienceInfo.mute == 1 ? true : false);
                break;
            case R.id.live_share:
                LiveShareInfo liveShareInfo = (LiveShareInfo) object;
                // A null payload leaves the method early, and the share info is left unset.
                if (liveShareInfo == null) {
                    return;
                }
                // The bean fields map across as intro to desc, img to imgUrl and url to shareLink.
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.title = liveShareInfo.title;
                shareInfo.desc = liveShareInfo.intro;
                shareInfo.imgUrl = liveShareInfo.img;
                shareInfo.shareLink = liveShareInfo.url;

                viewDelegate.setShareInfo(shareInfo);

                break;
            case R.id.live_products:
                // This is the only success case in this activity that hides the load view.
                viewDelegate.hideLoadView();
                List<Product> products = (List<Product>) object;
                viewDelegate.setProducts(products);
                break;
        }
    }

    @Override
    protected void onFailure(int requestId, Object object, String code, String message) {
        super.onFailure(requestId, object, code, message);
        // Every listed failure hides the progress indicator and shows the server message. Failures
        // for live_products fall through without handling here.
        switch (requestId) {
            case R.id.live_visit:
                viewDelegate.hideProgress();
                viewDelegate.showToast(message);
                break;
            case R.id.live_vlive_mutable:
                viewDelegate.hideProgress();
                viewDelegate.showToast(message);
                break;
            case R.id.live_msgs:
                viewDelegate.hideProgress();
                viewDelegate.showToast(message);
                break;
            case R.id.live_send_msg:
                viewDelegate.hideProgress();
                viewDelegate.showToast(message);
                break;
            case R.id.live_is_admin:
                viewDelegate.hideProgress();
                viewDelegate.showToast(message);
                break;
            case R.id.live_audience_info:
                viewDelegate.hideProgress();
                viewDelegate.showToast(message);
                break;
            case R.id.live_mute:
                viewDelegate.hideProgress();
                viewDelegate.showToast(message);
                break;
            case R.id.live_unmute:
                viewDelegate.hideProgress();
                viewDelegate.showToast(message);
                break;
            case R.id.live_share:
                viewDelegate.hideProgress();
                viewDelegate.showToast(message);
                break;

        }
    }
}
