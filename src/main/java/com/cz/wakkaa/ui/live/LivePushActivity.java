/*
 * Runs the host's live push screen: starting, pausing, resuming and ending a live, co-host
 * connections, mute control, sharing and audience lookups. Each public method turns a delegate
 * action into a LiveLogic request, and onSuccess and onFailure send the replies back to
 * LivePushDelegate by request id. Shared state links these calls. vendor switches from "tx" to
 * "txrtc" once getVliveSignature runs, and later publish, start and go-back payloads carry it.
 * isFinish holds the value from afkLive until the afk reply arrives. The live state goes back to
 * the launching screen through setResultActivity.
 */
package com.cz.wakkaa.ui.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.LiveShareInfo;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.api.live.bean.LivePublishUrl;
import com.cz.wakkaa.api.live.bean.LiveSignatureResp;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.PushInfoBean;
import com.cz.wakkaa.api.live.bean.RewardRankResp;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.LivePushDelegate;
import com.cz.wakkaa.utils.LiveSettingIns;
import com.google.gson.Gson;

import java.util.List;

/**
 * 直播
 */
public class LivePushActivity extends BaseActivity<LivePushDelegate> {
    public String liveId = "";

    /**
     * Vendor tag serialized into each PushInfoBean. It starts as "tx", and getVliveSignature
     * overwrites it, so requests built after that call send "txrtc".
     */
    private String vendor = "tx";
    /**
     * Copied from the intent extra; it is 0 if the extra is absent.
     */
    private int licenceId;
    /**
     * Set by afkLive and read only when the afk reply arrives, where it is passed on to the
     * delegate.
     */
    private boolean isFinish = false;//退出界面


    LiveLogic liveLogic;

    /**
     * Returns the intent instead of launching it, so the caller can start it for a result. The
     * licence id is taken from Constants at this moment, not when the screen opens.
     */
    public static Intent start(Context context, String liveId, boolean isPortrait ) {
        Intent intent = new Intent(context, LivePushActivity.class);
        intent.putExtra("liveId", liveId);
        intent.putExtra("isPortrait", isPortrait );
        intent.putExtra("licenceId", Constants.licenceId);
        return intent;
    }


    @Override
    protected Class<LivePushDelegate> getDelegateClass() {
        return LivePushDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Clears the shared LiveSettingIns list, keeps the screen on during the broadcast and
        // turns off swipe-back, so a swipe gesture cannot close the screen.
        LiveSettingIns.getInstance(this).clearList();
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setSwipeBackEnable(false);
        liveId = getIntent().getStringExtra("liveId");
        licenceId = getIntent().getIntExtra("licenceId", 0);

        liveLogic = findLogic(new LiveLogic(this));
        // Progress stays up until the live-detail reply, or its failure, hides it. The message and
        // mutable-data requests run alongside it.
        viewDelegate.showProgress("", true);
        liveVisit();
        getVmsgs();
        liveVliveMutable();
    }

    public void getVliveSignature() {
        // Must run before livePublishUrl, startLive or goBackLive for those payloads to carry the
        // RTC vendor, because they read this field.
        vendor = "txrtc";
        liveLogic.vLiveSignature(liveId, new Gson().toJson(new PushInfoBean(vendor)));
    }

    public void liveTestSignature(){
        liveLogic.liveTestSignature();
    }

    /**
     * 创建连麦房间
     *
     * @param userId 连麦ID
     * @param liveId 连麦房间
     */
    public void connectRtc(String userId, String liveId) {
        // Does nothing if either id is empty. The userId is passed without formatUserId and comes
        // first in the argument order, unlike the other co-host calls.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(liveId)) {
            return;
        }
        liveLogic.vLiveConnect(userId, liveId);
    }

    /**
     * 关闭连麦
     *
     * @param userId
     */
    public void disconnect(String userId) {
        liveLogic.vLiveDisconnect(liveId, formatUserId(userId));
    }

    /**
     * 上报连麦时间
     *
     * @param userId     连麦ID
     * @param startConnect 连麦开始时间
     * @param endConnect   连麦结束时间
     */
    public void rtcReportConnect(String userId, String startConnect, String endConnect) {
        liveLogic.rtcReportConnect(liveId, formatUserId(userId), startConnect, endConnect);
    }

    /**
     * V课连麦中取消连麦的
     *
     * @param userId
     */
    public void vCancelConnect(String userId) {
        liveLogic.vCancelConnect(liveId, formatUserId(userId));
    }

    public void liveVisit() {
        liveLogic.liveDetail(liveId);
    }

    public void getVmsgs() {
        liveLogic.getVmsgs(liveId);
    }

    public void liveVliveMutable() {
        liveLogic.liveVliveMutable(liveId);
    }

    public void livePublishUrl() {
        PushInfoBean infoBean = new PushInfoBean(vendor);
        infoBean.setLicenseId(licenceId);
        liveLogic.livePublishUrl(liveId, new Gson().toJson(infoBean));
    }

    public void startLive(int appId) {
        PushInfoBean infoBean = new PushInfoBean(vendor);
        // -1 means no app id is sent; any other value is sent as a string, e.g. 5 becomes "5".
        if (appId != -1) {
            infoBean.setAppId(appId + "");
        }
        liveLogic.startLive(liveId, new Gson().toJson(infoBean));
    }

    public void terminateLive() {
        // Sets Constants.isLinkMic before ending the live; afkLive sets it the same way.
        Constants.isLinkMic = true;
        liveLogic.terminateLive(liveId);
    }

    public void afkLive(boolean isFinish) {
        Constants.isLinkMic = true;
        this.isFinish = isFinish;
        liveLogic.afkLive(liveId);
    }

    public void goBackLive(int appId) {
        PushInfoBean infoBean = new PushInfoBean(vendor);
        if (appId != -1) {
            infoBean.setAppId(appId + "");
        }
        // Unlike startLive, the go-back payload also carries the licence id from the intent.
        infoBean.setLicenseId(licenceId);
        liveLogic.gobackLive(liveId, new Gson().toJson(infoBean));
    }

    public void liveGlobalMute(){
        liveLogic.globalMute( liveId );
    }

    public void liveGlobalUnMute(){
        liveLogic.globalUnMute( liveId );
    }

    public void liveShare() {
        liveLogic.liveShare(liveId);
    }

    public void getAudienceInfo(UserInfo userInfo) {
        liveLogic.audienceInfo(liveId, formatUserId(userInfo.id));
    }

    /**
     * 单独禁言
     */
    public void muteUser(String userId) {
        liveLogic.muteUser(liveId, formatUserId(userId));
    }

    public void unMuteUser(String userId) {
        liveLogic.unMuteUser(liveId, formatUserId(userId));
    }

    /**
     * 格式化 userId
     *
     * @param userId
     * @return
     */
    private String formatUserId(String userId) {
        // String.replace strips every "u." occurrence, e.g. "u.123" becomes "123". A null or empty
        // id is returned as it is.
        if (!TextUtils.isEmpty(userId)) {
            if (userId.contains("u.")) {
                userId = userId.replace("u.", "");
            }
        }
        return userId;
    }

    @Override
    public void onResume() {
        super.onResume();
        if( viewDelegate != null ){
            viewDelegate.setRotationForActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewDelegate.pauseFlow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        viewDelegate.onConfigurationChanged( newConfig);
    }

    @Override
    protected void onResponse(Message msg) {
        // event_rtc messages carry an AudienceInfo for a co-host request, which is shown as a
        // waiting user. Every other message goes to the base handler.
        if( msg.what == R.id.event_rtc){
            AudienceInfo audienceInfo = (AudienceInfo) msg.obj;
            viewDelegate.showUserWait(audienceInfo);
        }else{
            super.onResponse(msg);
        }
    }

    @Override
    protected void onSuccess(int requestId, Object response, String responseCode) {
        super.onSuccess(requestId, response, responseCode);
        switch (requestId) {
            case R.id.live_msgs:
                List msgs = (List) response;
                viewDelegate.setChatMsgs(msgs);
                break;
            case R.id.live_share:
                LiveShareInfo info = (LiveShareInfo) response;
                if (info == null) {
                    return;
                }
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.title = info.title;
                shareInfo.desc = info.intro;
                shareInfo.imgUrl = info.img;
                shareInfo.shareLink = info.url;
                viewDelegate.setShareInfo(shareInfo);
                break;
            case R.id.live_vlive_mutable:
                RewardRankResp rankResp = (RewardRankResp) response;
                viewDelegate.setRewardBank(rankResp);
                break;
            case R.id.vlive_signature:
                LiveSignatureResp liveSignatureResp = (LiveSignatureResp) response;
                viewDelegate.setVLiveSignature(liveSignatureResp);
                break;
            case R.id.live_start:
                //设置标题和按钮
                viewDelegate.startLive();
                break;
            case R.id.live_terminate:
                //设置标题和按钮
                viewDelegate.stopLive();
                break;
            case R.id.live_goback:
                viewDelegate.gobackLive();
                break;
            case R.id.live_detail:
                LiveVisitResp liveVisitResp = (LiveVisitResp) response;
                int rtcEnabled = liveVisitResp.live.rtcEnabled;
                viewDelegate.setLiveVisit(liveVisitResp);
                viewDelegate.hideProgress();
                break;
            case R.id.live_publish_url:
                LivePublishUrl livePublishUrl = (LivePublishUrl) response;
                viewDelegate.setLivePublishUrl(livePublishUrl);
                break;
            case R.id.live_afk:
                // Passes on the flag that afkLive stored when the request was sent.
                viewDelegate.afkLive( isFinish);
                break;
            case R.id.audience_info:
                AudienceInfo audienceInfo = (AudienceInfo) response;
                viewDelegate.showNewUseDialog(audienceInfo);
                break;
            case R.id.live_mute_user:
            // Mute and unmute replies trigger the same delegate refresh.
            case R.id.live_un_mute_user:
                viewDelegate.muteUser();
                break;
            case R.id.vlive_test_signature:
                LiveSignatureResp test = (LiveSignatureResp) response;
                viewDelegate.setLiveTestSignature(test);
                break;
            case R.id.rtcReportConnect:
                //上报成功后清空时间
                viewDelegate.rtcStartTime = "";
                viewDelegate.rtcEndTime = "";
                break;
            case R.id.global_mute:
                viewDelegate.setGlobalMute();
                break;
            case R.id.global_unmute:
                viewDelegate.setGlobalUnMute();
                break;
        }
    }

    @Override
    protected void onFailure(int requestId, Object response, String responseCode, String errmsg) {
        super.onFailure(requestId, response, responseCode, errmsg);
        switch (requestId) {
            case R.id.vlive_test_signature:
                // A failed network-quality test shows the start button again, sets the delegate's
                // mQuality to 2 and shows a fixed toast instead of the server message.
                viewDelegate.tvStart.setVisibility( View.VISIBLE );
                viewDelegate.mQuality = 2;
                viewDelegate.hideProgress();
                viewDelegate.showToast("网络质量检测失败！");
                break;
            case R.id.live_msgs:
            case R.id.live_share:
            case R.id.live_detail:
            case R.id.live_terminate:
            case R.id.live_afk:
            case R.id.live_vlive_mutable:
            case R.id.live_mute_user:
            case R.id.live_un_mute_user:
            case R.id.audience_info:
            case R.id.live_goback:
            case R.id.live_start:
            case R.id.vlive_disconnect:
                viewDelegate.hideProgress();
                viewDelegate.showToast(errmsg);
                break;
            case R.id.live_publish_url:
            case R.id.vlive_signature:
                // Publish-URL and signature failures also clear the delegate's isLiveStart flag
                // before hiding progress.
                viewDelegate.isLiveStart = false;
                viewDelegate.hideProgress();
                viewDelegate.showToast(errmsg);
                break;
            case R.id.rtcReportConnect:
                //上报失败也清空时间
                viewDelegate.rtcStartTime = "";
                viewDelegate.rtcEndTime = "";
                break;
        }
    }

    /**
     * Returns RESULT_OK with liveState under the same key that LiveCourseActivity.onActivityResult
     * reads.
     */
    public void setResultActivity( int liveState ){
        Intent intent = new Intent();
        intent.putExtra("liveState", liveState);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does only what the delegate's onBack does.
        viewDelegate.onBack();
    }
}
