/*
 * Hosts a live-room screen that passes user actions for one live session to a LiveLogic, using the
 * liveId and bundleId read from the launch intent. Results come back through onSuccess and
 * onFailure, which switch on the request id and hand the parsed object to the LiveDelegate. The
 * progress indicator raised in onCreate is hidden by a successful live_visit or by any failure
 * handled here, and each handled failure also toasts the server message. The delegate is told to
 * stop in onPause and to replay in onResume, and an event_wx_pay message with code 0 shows a
 * reward toast.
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
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.LiveDelegate;

import java.util.List;

public class ALiveDetailActivity extends BaseActivity<LiveDelegate> {
    public String liveId = "";
    public String bundleId = "";

    /**
     * Both ids travel as string extras under the keys liveId and bundleId, the same keys onCreate
     * reads back, so renaming a key on one side alone leaves that field without its value.
     */
    public static void start(Context context, String liveId, String bundleId) {
        Intent starter = new Intent(context, ALiveDetailActivity.class);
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
        // A bundleId of "0" is normalised to an empty string, so every later LiveLogic call that
        // takes bundleId receives "" instead of "0".
        liveId = getIntent().getStringExtra("liveId");
        bundleId = getIntent().getStringExtra("bundleId");
        if ("0".equals(bundleId))
            bundleId = "";

        // liveLogic must be assigned before any public action method runs, since each one
        // dereferences it. No request is issued in this method, so the progress indicator stays up
        // until a caller triggers liveVisit and its result or one of the handled failures arrives.
        liveLogic = findLogic(new LiveLogic(this));
        viewDelegate.showProgress("",true);
    }
    /**
     * The paging arguments pass through unchanged, and the liveId argument is used rather than the
     * field. On success the alive_msgs case only hides the load view.
     */
    public void postALiveMsgs(String liveId, Boolean talk, Boolean all, Boolean backward, Boolean useBookmark, String marker, int limit){
        liveLogic.postALiveMsgs(liveId,talk,all,backward,useBookmark,marker, limit);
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


    @Override
    public void onEventMainThread(Message msg) {
        super.onEventMainThread(msg);

        // msg.obj is unboxed to int, so this event must carry an Integer. Only code 0 produces the
        // reward toast, and other codes are ignored.
        if (msg.what == R.id.event_wx_pay) {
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
        // stop and replay pair up, so the delegate halts when the screen leaves the foreground and
        // restarts when it returns.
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
        // Request ids not listed, such as live_send_msg, live_mute and live_unmute, get no
        // handling on success beyond the base class.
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
            case R.id.alive_msgs:
                    viewDelegate.hideLoadView();
                    break;
            case R.id.live_msgs:
                List<VLiveMsg> msgs = (List<VLiveMsg>) object;
                viewDelegate.setChatMsgs(msgs);
                break;

            case R.id.live_is_admin:
                String isAdmin = (String) object;
                // Only the exact string "1" marks the user as admin; any other value gives false.
                viewDelegate.isAdmin(isAdmin.equals("1") ? true : false);
                break;
            case R.id.live_audience_info:
                AudienceInfo audienceInfo = (AudienceInfo) object;
                // A mute value of 1 means muted; 0 or any other number counts as not muted.
                viewDelegate.setIsMute(audienceInfo.mute == 1 ? true : false);
                break;
            case R.id.live_share:
                LiveShareInfo liveShareInfo = (LiveShareInfo) object;
                // A null share payload returns from the whole method without touching the view.
                if (liveShareInfo == null) {
                    return;
                }
                // The field names differ between the two beans: intro becomes desc, img becomes
                // imgUrl and url becomes shareLink.
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.title = liveShareInfo.title;
                shareInfo.desc = liveShareInfo.intro;
                shareInfo.imgUrl = liveShareInfo.img;
                shareInfo.shareLink = liveShareInfo.url;

                viewDelegate.setShareInfo(shareInfo);

                break;
            case R.id.live_products:
                viewDelegate.hideLoadView();
                List<Product> products = (List<Product>) object;
                viewDelegate.setProducts(products);
                break;
        }
    }
    @Override
    protected void onFailure(int requestId, Object object, String code, String message) {
        super.onFailure(requestId, object, code, message);
        // Every listed failure hides the progress indicator and toasts the server message. Ids not
        // listed, such as alive_msgs and live_products, get no handling here beyond the base
        // class.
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
