/*
 * Builds request parameters for the live-streaming, co-host (RTC), chat, question and upload calls
 * of LiveApi, and hands each request observable to the inherited sendRequest along with an R.id
 * constant. Almost every public method is a thin wrapper: it copies its arguments into a string
 * map under the server's key names, turns booleans and numbers into text, and strips the "u-"
 * marker from user ids. Two methods do more. uploadPic chains a token request into a file upload,
 * and vLiveRTCUsers chains two list requests and merges their lists. Several methods pass the same
 * R.id constant as another method.
 */
package com.cz.wakkaa.logic;

import android.text.TextUtils;
import android.util.Log;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.LiveApi;
import com.cz.wakkaa.api.live.bean.RTCUsers;
import com.cz.wakkaa.base.WKBaseLogic;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.OSSClientUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class LiveLogic extends WKBaseLogic {

    /**
     * Proxy for the live endpoints, built once in the constructor and used by every request
     * method.
     */
    LiveApi api;

    /**
     * clz goes straight to WKBaseLogic, and the api proxy is created only after super returns,
     * through the inherited create.
     */
    public LiveLogic(Object clz) {
        super(clz);
        api = create(LiveApi.class);
    }

    /**
     * bundleId is added only when bundle_id is non-empty, so null or "" leaves the key out of the
     * map instead of sending a blank value.
     */
    public void liveVisit(String liveId, String bundle_id) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        if (!TextUtils.isEmpty(bundle_id)) {
            params.put("bundleId", bundle_id);
        }
        sendRequest(api.liveVisit(params), R.id.live_visit);
    }

    public void liveMsgs(String liveId, String bundle_id) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        if (!TextUtils.isEmpty(bundle_id)) {
            params.put("bundleId", bundle_id);
        }
        sendRequest(api.liveMsgs(params), R.id.live_msgs);
    }

    /**
     * bundleId is optional here, exactly as in liveVisit.
     */
    public void liveIsAdmin(String liveId, String bundle_id) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        if (!TextUtils.isEmpty(bundle_id)) {
            params.put("bundleId", bundle_id);
        }
        sendRequest(api.liveIsAdmin(params), R.id.live_is_admin);
    }

    public void liveVliveMutable(String liveId, String bundle_id) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        if (!TextUtils.isEmpty(bundle_id)) {
            params.put("bundleId", bundle_id);
        }
        sendRequest(api.liveVliveMutable(params), R.id.live_vlive_mutable);
    }

    /**
     * Sends the same request as the two-argument overload would with an empty bundle_id, because
     * that overload omits bundleId in that case.
     */
    public void liveVliveMutable(String liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        sendRequest(api.liveVliveMutable(params), R.id.live_vlive_mutable);
    }

    public void liveMute(String liveId, String userId) {
        Map<String, String> params = new HashMap<>();
        // String.replace removes every occurrence of "u-", not only a leading one, so "u-42"
        // becomes "42" and an id without the marker goes out unchanged. A null userId throws
        // NullPointerException before any request is made. The same stripping is applied to every
        // userId parameter in this class.
        params.put("userId", userId.replace("u-", ""));
        params.put("liveId", liveId);
        sendRequest(api.liveMute(params), R.id.live_mute);
    }

    public void liveUnMute(String liveId, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId.replace("u-", ""));
        params.put("liveId", liveId);
        sendRequest(api.liveUnMute(params), R.id.live_unmute);
    }

    public void vLiveConnect(String userId, String liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId.replace("u-", ""));
        params.put("liveId", liveId);
        sendRequest(api.liveConnect(params), R.id.live_connect);
    }

    /**
     * The endpoint takes no arguments, so an empty map is sent.
     */
    public void financeBalance() {
        HashMap<String, String> params = new HashMap<>();
        sendRequest(api.financeBalance(params), R.id.live_finance_balance);
    }

    /**
     * Unlike liveVisit, the trainerId and bundleId keys are always present: a null or empty
     * argument becomes "" and the key is sent blank rather than left out.
     */
    public void liveReward(String liveId, String bundle_id, int amount, String payType, String payInfo, String tradeInput, String trainerId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("trainerId", TextUtils.isEmpty(trainerId) ? "" : trainerId);
        params.put("bundleId", TextUtils.isEmpty(bundle_id) ? "" : bundle_id);
        // amount goes out as its decimal text, so 100 becomes "100".
        params.put("amount", "" + amount);
        params.put("payInfo", payInfo);
        params.put("payType", payType);
        params.put("tradeInput", tradeInput);
        sendRequest(api.liveReward(params), R.id.live_live_reward);
    }

    public void sendMsg(String liveId, String text) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("text", text);
        sendRequest(api.sendMsg(params), R.id.live_send_msg);
    }

    public void liveAudienceInfo(String liveId, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("userId", userId.replace("u-", ""));
        sendRequest(api.liveAudienceInfo(params), R.id.live_audience_info);
    }

    public void liveShare(String liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        sendRequest(api.liveShare(params), R.id.live_share);
    }

    /**
     * Calls the liveRtcMute endpoint, which is separate from the one liveMute uses, with the same
     * liveId and stripped userId.
     */
    public void muteUser(String liveId, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("userId", userId.replace("u-", ""));
        sendRequest(api.liveRtcMute(params), R.id.live_mute_user);
    }

    public void unMuteUser(String liveId, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("userId", userId.replace("u-", ""));
        sendRequest(api.liveRtcUnMute(params), R.id.live_un_mute_user);
    }

    /**
     * deleteRequest is sent as "true" or "false" through String.valueOf, whereas liveToggleTalk
     * and sendALiveMsg encode their flags as "1" and "0".
     */
    public void addRtc(String liveId, String userId, boolean deleteRequest) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("userId", userId.replace("u-", ""));
        params.put("deleteRequest", String.valueOf(deleteRequest));
        sendRequest(api.liveAddRtc(params), R.id.live_add_rtc);
    }

    public void removeRtc(String liveId, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("userId", userId.replace("u-", ""));
        sendRequest(api.liveRemoveRtc(params), R.id.live_remove_rtc);
    }

    /**
     * marker and limit are forwarded unchanged as paging values, in the same way as in the other
     * list methods below.
     */
    public void liveShareRank(String liveId, String marker, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("marker", marker);
        params.put("limit", limit);
        sendRequest(api.liveShareRank(params), R.id.live_share_rank);
    }

    public void liveTalkRanks(String liveId, String marker, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("marker", marker);
        params.put("limit", limit);
        sendRequest(api.liveTalkRanks(params), R.id.live_talk_ranks);
    }

    public void vliveMsgList(String liveId, String userId, String marker, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("userId", userId.replace("u-", ""));
        params.put("marker", marker);
        params.put("limit", limit);
        sendRequest(api.vliveMsgList(params), R.id.v_live_msgs);
    }

    /**
     * Returns the Disposable from sendRequest to the caller. audio goes out as its decimal text,
     * so 1 becomes "1".
     */
    public Disposable lives(int audio, String marker, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("audio", audio + "");
        params.put("marker", marker);
        params.put("limit", limit);
        return sendRequest(api.lives(params), R.id.live_lives);
    }

    public void liveRewardRank(String liveId, String marker, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("marker", marker);
        params.put("limit", limit);
        sendRequest(api.liveRewardRank(params), R.id.live_reward_rank);
    }

    public void globalMute(String liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        sendRequest(api.globalMute(params), R.id.global_mute);
    }

    public void globalUnMute(String liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        sendRequest(api.globalUnMute(params), R.id.global_unmute);
    }

    public void audienceInfo(String liveId, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("userId", userId.replace("u-", ""));
        sendRequest(api.audienceInfo(params), R.id.audience_info);
    }

    public void liveProducts(String liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        sendRequest(api.liveProducts(params), R.id.live_products);
    }

    /**
     * The token response is chained into a file upload. On success, the token result and the local
     * path go to OSSClientUtil.postAvatar. The same response object is then emitted, with its
     * error code set to "-1" if postAvatar returned an empty or null string, so subscribers see a
     * failed upload as a failed response. A failed token response is passed on untouched, and no
     * upload is attempted.
     */
    public void uploadPic(String type, String path, String mime, long scale) {
        sendRequest(api.uploadToken(type, mime, scale).flatMap(res -> {
            if (res.isSuccess()) {
                String token = OSSClientUtil.postAvatar(res.getResult(), path, CommonUtil.getContext());
                if (!TextUtils.isEmpty(token)) {
                } else {
                    res.setErrcode("-1");
                }
                return Observable.just(res);
            } else {
                return Observable.just(res);
            }
        }), R.id.uploadPic);
    }

    /**
     * uploadToken, uploadResource and uploadAudio send the identical token request. They differ
     * only in the R.id constant given to sendRequest.
     */
    public void uploadToken(String type, String mime, int scale) {
        sendRequest(api.uploadToken(type, mime, scale), R.id.upload_token);
    }

    public void uploadResource(String type, String mime, int scale) {
        sendRequest(api.uploadToken(type, mime, scale), R.id.upload_resource);
    }

    public void uploadAudio(String type, String mime, int scale) {
        sendRequest(api.uploadToken(type, mime, scale), R.id.upload_audio);
    }

    public void liveSave(String live) {
        Map<String, String> params = new HashMap<>();
        params.put("live", live);
        sendRequest(api.liveSave(params), R.id.live_save);
    }

    public void vLiveLicense(String liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        sendRequest(api.vLiveLicense(params), R.id.live_license);
    }

    public void liveDetail(String liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        // platform is always "android" for this detail request.
        params.put("platform", "android");
        sendRequest(api.liveDetail(params), R.id.live_detail);
    }

    public void vLiveDisconnect(String liveId, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("userId", userId.replace("u-", ""));
        sendRequest(api.vLiveDisconnect(params), R.id.vlive_disconnect);
    }

    public void vCancelConnect(String liveId, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("userId", userId.replace("u-", ""));
        sendRequest(api.vCancleConnect(params), R.id.vlive_cancel_connect);
    }

    /**
     * clientId is sent under the key "pushInfo", as in startLive and gobackLive.
     */
    public void vLiveSignature(String liveId, String clientId) {

        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("pushInfo", clientId);
        sendRequest(api.liveSignature(params), R.id.vlive_signature);
    }

    public void liveTestSignature() {
        sendRequest(api.liveTestSignature(), R.id.vlive_test_signature);
    }

    /**
     * The same params map is reused for the follow-up call, so rtcRequests is queried with the
     * same liveId, marker and limit as rtcUsers.
     */
    public void vLiveRTCUsers(String liveId, String marker, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("marker", marker);
        params.put("limit", limit);
        // If rtcUsers fails, its response is emitted as is and rtcRequests is never called.
        sendRequest(api.rtcUsers(params).flatMap(result -> {
            if (result.isSuccess()) {
                // Each connected user gets rtcOrdered = 1 before the merge, which sets them apart
                // from pending requests in the combined list.
                for (RTCUsers.LinkMicUsers l : result.getResult().list) {
                    l.rtcOrdered = 1;
                }
                // connected users go in front of the pending requests
                return api.rtcRequests(params).doOnNext(newResult -> {
                    // Example: 2 connected users and 3 requests give one list of 5, with the
                    // connected two at positions 0 and 1. If rtcRequests fails, its failed
                    // response is emitted and the connected users fetched earlier are dropped.
                    if (newResult.isSuccess()) {
                        newResult.getResult().list.addAll(0, result.getResult().list);
                    }
                });
            }
            return Observable.just(result);
        }), R.id.vlive_rtc_users);
    }

    /**
     * Passes R.id.vlive_rtc_users, the same constant vLiveRTCUsers uses, and returns the
     * Disposable to the caller.
     */
    public Disposable rtcContacts(String liveId, String marker, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("marker", marker);
        params.put("limit", limit);
        return sendRequest(api.rtcContacts(params), R.id.vlive_rtc_users);
    }

    /**
     * The name filter is sent under the search key "q".
     */
    public void rtcRequests(String liveId, String name, String marker, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("q", name);
        params.put("marker", marker);
        params.put("limit", limit);
        sendRequest(api.rtcRequests(params), R.id.vlive_rtc_request);
    }

    public void rtcConnectRecord(String liveId, String marker, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("marker", marker);
        params.put("limit", limit);
        sendRequest(api.rtcConnectRecord(params), R.id.rtcConnectRecord);
    }

    public void rtcReportConnect(String liveId, String userId, String startAt, String endAt) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("userId", userId.replace("u-", ""));
        params.put("startAt", startAt);
        params.put("endAt", endAt);
        sendRequest(api.rtcReportConnect(params), R.id.rtcReportConnect);
    }


    /**
     * Shares R.id.live_detail with liveDetail, but always sends an empty bundleId and no platform
     * key.
     */
    public void aLiveDetail(String liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("bundleId", "");
        sendRequest(api.aLiveDetail(params), R.id.live_detail);
    }

    /**
     * liveId is passed to the api directly rather than through a map, and the constant is the same
     * R.id.live_msgs that liveMsgs uses.
     */
    public void getVmsgs(String liveId) {
        sendRequest(api.getVmsgs(liveId), R.id.live_msgs);
    }

    public void livePublishUrl(String liveId, String pushInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("pushInfo", pushInfo);
        sendRequest(api.livePublishUrl(params), R.id.live_publish_url);
    }

    public void startLive(String liveId, String clientid) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("pushInfo", clientid);
        sendRequest(api.startLive(params), R.id.live_start);
    }

    /**
     * Calls the same startLive endpoint with the same R.id as startLive, but sends no pushInfo
     * key.
     */
    public void startALive(String liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        sendRequest(api.startLive(params), R.id.live_start);
    }

    public void terminateLive(String liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        sendRequest(api.terminateLive(params), R.id.live_terminate);
    }

    public void liveStatistics(String liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        sendRequest(api.liveStatistics(params), R.id.live_statistics);
    }

    public void afkLive(String liveId) {
        sendRequest(api.afkLive(liveId), R.id.live_afk);
    }

    /**
     * Before the request is sent, the whole map, including pushInfo, is written to the Android log
     * under the tag "params".
     */
    public void gobackLive(String liveId, String clientid) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("pushInfo", clientid);
        Log.i("params", params.toString());
        sendRequest(api.gobackLive(params), R.id.live_goback);
    }

    public void liveAdmins(String liveId, String marker, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("marker", marker);
        // limit is already a String, so the concatenation changes nothing except turning null into
        // the text "null".
        params.put("limit", "" + limit);
        sendRequest(api.liveAdmins(params), R.id.live_admins);
    }

    /**
     * The R.id constant comes from the caller rather than being fixed, so one endpoint can report
     * under different constants. asUrl goes out as "true" or "false".
     */
    public void inviteAdmin(String liveId, boolean asUrl, int rId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("asUrl", "" + asUrl);
        sendRequest(api.inviteAdmin(params), rId);
    }

    public void removeAdmin(String liveId, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("userId", userId.replace("u-", ""));
        sendRequest(api.removeAdmin(params), R.id.live_delete_admin);
    }

    public void liveToggleTalk(String liveId, boolean on, String subject) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        // on is encoded as "1" or "0", while subject is forwarded as given.
        params.put("on", on ? "1" : "0");
        params.put("subject", subject);
        sendRequest(api.liveToggleTalk(params), R.id.live_toggle_talk);
    }

    public void searchUser(String liveId, String q, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("q", q);
        params.put("limit", limit);
        sendRequest(api.searchUser(params), R.id.live_search_user);
    }


    /**
     * The flags are boxed Booleans, so concatenation yields "true", "false" or, for a null
     * argument, the text "null". limit becomes its decimal text.
     */
    public void postALiveMsgs(String liveId, Boolean talk, Boolean all, Boolean backward, Boolean useBookmark, String marker, int limit) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("talk", talk + "");
        params.put("backward", backward + "");
        params.put("useBookmark", useBookmark + "");
        params.put("marker", marker);
        params.put("limit", limit + "");
        params.put("all", all + "");
        sendRequest(api.postALiveMsgs(params), R.id.alive_msgs);
    }

    public void aLiveSavePpt(String liveId, String ppt) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("ppt", ppt);
        sendRequest(api.aLiveSavePpt(params), R.id.alive_save_ppt);
    }

    public void sendALiveMsg(String liveId, String payload, boolean ask, String replyToId, String sequenceId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("payload", payload);
        // ask is encoded as "1" or "0". replyToId and sequenceId are forwarded unchanged,
        // including null.
        params.put("ask", ask ? "1" : "0");
        params.put("replyToId", replyToId);
        params.put("sequenceId", sequenceId);
        sendRequest(api.sendALiveMsg(params), R.id.alive_send_msg);
    }

    public void aLiveHasNoReplied(String liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        sendRequest(api.postALiveHasNoReplied(params), R.id.alive_has_noreplied);
    }

    public void aLiveReadMsg(String liveId, String msgId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("msgId", msgId);
        sendRequest(api.aLiveReadMsg(params), R.id.alive_read_msg);
    }

    public void aLiveRemoveMsg(String liveId, String msgId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("msgId", msgId);
        sendRequest(api.aLiveRemoveMsg(params), R.id.alive_remove_msg);
    }

    public void aLiveAsks(String liveId, boolean backward, String marker, int limit) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        // String.valueOf gives "true" or "false" for backward and the decimal text for limit, so
        // 20 becomes "20".
        params.put("backward", String.valueOf(backward));
        params.put("marker", marker);
        params.put("limit", String.valueOf(limit));
        sendRequest(api.aLiveAsks(params), R.id.alive_asks);
    }

    public void aLiveMuteAble(String liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        sendRequest(api.aLiveMuteAble(params), R.id.alive_mutable);
    }

    /**
     * Returns the Disposable to the caller. state, marker and limit are forwarded unchanged.
     */
    public Disposable onQuestions(String state, String marker, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("state", state);
        params.put("marker", marker);
        params.put("limit", limit);
        return sendRequest(api.onQuestions(params), R.id.answer_questions);
    }

    /**
     * Reuses the onQuestions endpoint and R.id.answer_questions with state fixed to "1", limit
     * fixed to "100" and no marker key, so it passes the same constant as onQuestions.
     */
    public void onQuestionsNum() {
        Map<String, String> params = new HashMap<>();
        params.put("state", "1");
        params.put("limit", "100");
        sendRequest(api.onQuestions(params), R.id.answer_questions);
    }


    /**
     * The question id is handed to the api as a plain argument rather than through a map, as in
     * onRefuseAnswer and onQuestionAnswer.
     */
    public void onQuestionDetail(String questionId) {
        sendRequest(api.onQuestionDetail(questionId), R.id.answer_question_detail);
    }

    public void onRefuseAnswer(String questionId) {
        sendRequest(api.onRefuseAnswer(questionId), R.id.answer_refuse_answer);
    }


    public void onQuestionAnswer(String question) {
        sendRequest(api.onQuestionAnswer(question), R.id.answer_answer);
    }

}
