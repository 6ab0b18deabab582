/*
 * Declares the Retrofit endpoints the app calls to run live sessions, their chat, co-host RTC
 * links, rankings, admins, uploads and questions. Retrofit generates the implementation. Each
 * method returns an RxJava Observable of an InfoResult envelope around the typed payload, and no
 * request is sent until that Observable is subscribed. Most methods are form-encoded POSTs whose
 * body comes entirely from the caller's map, so each call site chooses the field names an endpoint
 * expects. A few take @Query arguments instead, which sends an empty body with the parameters in
 * the URL.
 */
package com.cz.wakkaa.api.live;

import com.cz.wakkaa.api.auth.bean.LiveShareInfo;
import com.cz.wakkaa.api.live.bean.ALiveMsg;
import com.cz.wakkaa.api.live.bean.AliResource;
import com.cz.wakkaa.api.live.bean.AnswerResp;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.api.live.bean.LeanAskListBean;
import com.cz.wakkaa.api.live.bean.LiveAdminResp;
import com.cz.wakkaa.api.live.bean.LiveInviteResp;
import com.cz.wakkaa.api.live.bean.LiveLicenseResp;
import com.cz.wakkaa.api.live.bean.LivePublishUrl;
import com.cz.wakkaa.api.live.bean.LiveRank;
import com.cz.wakkaa.api.live.bean.LiveRewardRankResp;
import com.cz.wakkaa.api.live.bean.LiveRewardResp;
import com.cz.wakkaa.api.live.bean.LiveSignatureResp;
import com.cz.wakkaa.api.live.bean.LiveStatistics;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.LivesResp;
import com.cz.wakkaa.api.live.bean.MsgReceiveBean;
import com.cz.wakkaa.api.live.bean.Product;
import com.cz.wakkaa.api.live.bean.RTCUsers;
import com.cz.wakkaa.api.live.bean.RewardRankResp;
import com.cz.wakkaa.api.live.bean.RtcConnectRecords;
import com.cz.wakkaa.api.live.bean.SearchUserBean;
import com.cz.wakkaa.api.live.bean.StorePayResp;
import com.cz.wakkaa.api.live.bean.VLiveMsg;
import com.cz.wakkaa.api.live.bean.VLiveMsgsResp;
import com.cz.wakkaa.base.InfoResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LiveApi {
    @FormUrlEncoded
    @POST("tr/live/start")
    Observable<InfoResult<String>> startLive(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/lives")
    Observable<InfoResult<LivesResp>> lives(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/vlive")
    Observable<InfoResult<LiveVisitResp>> liveDetail(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/vlive_push_url")
    Observable<InfoResult<LivePublishUrl>> livePublishUrl(@FieldMap Map<String, String> map);

    @POST("tr/live/vlive_test_signature")
    Observable<InfoResult<LiveSignatureResp>> liveTestSignature();

    @FormUrlEncoded
    @POST("tr/live/vlive_signature")
    Observable<InfoResult<LiveSignatureResp>> liveSignature(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/live/is_admin")
    Observable<InfoResult<String>> liveIsAdmin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/live/vlive_send_msg")
    Observable<InfoResult<String>> sendMsg(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/live/vlive_msgs")
    Observable<InfoResult<List<VLiveMsg>>> liveMsgs(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/vlive_messages")
    Observable<InfoResult<VLiveMsgsResp>> vliveMsgList(@FieldMap Map<String, String> map);


    /**
     * Same path and LiveVisitResp payload as liveDetail, but under usr/ rather than tr/.
     * aLiveDetail also decodes into LiveVisitResp, so a change to that class affects all three
     * responses.
     */
    @FormUrlEncoded
    @POST("usr/live/vlive")
    Observable<InfoResult<LiveVisitResp>> liveVisit(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/live/products")
    Observable<InfoResult<List<Product>>> liveProducts(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/live/reward")
    Observable<InfoResult<StorePayResp>> liveReward(@FieldMap Map<String, String> map);

    /**
     * The balance comes back as a bare Integer payload inside InfoResult, with no bean around it.
     */
    @FormUrlEncoded
    @POST("usr/finance/balance")
    Observable<InfoResult<Integer>> financeBalance(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/mute")
    Observable<InfoResult<String>> liveMute(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/unmute")
    Observable<InfoResult<String>> liveUnMute(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/toggle_talk")
    Observable<InfoResult<String>> liveToggleTalk(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/share")
    Observable<InfoResult<LiveShareInfo>> liveShare(@FieldMap Map<String, String> map);



    /**
     * The payload is decoded as RewardRankResp, while aLiveMuteAble further down decodes
     * alive_mutable as LiveRewardResp.
     */
    @FormUrlEncoded
    @POST("tr/live/vlive_mutable")
    Observable<InfoResult<RewardRankResp>> liveVliveMutable(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/vlive_rtc_add_user")
    Observable<InfoResult<String>> liveAddRtc(@FieldMap Map<String, String> map);

    /**
     * rtcUsers, rtcRequests and rtcContacts hit three different endpoints but share the RTCUsers
     * model, so one class change alters all three responses.
     */
    @FormUrlEncoded
    @POST("tr/live/vlive_rtc_users")
    Observable<InfoResult<RTCUsers>> rtcUsers(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/vlive_rtc_requests")
    Observable<InfoResult<RTCUsers>> rtcRequests(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/vlive_rtc_contacts")
    Observable<InfoResult<RTCUsers>> rtcContacts(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/statistics")
    Observable<InfoResult<LiveStatistics>> liveStatistics(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/vlive_rtc_connect")
    Observable<InfoResult<String>> liveConnect(@FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST("tr/live/vlive_rtc_disconnect")
    Observable<InfoResult<String>> vLiveDisconnect(@FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST("tr/live/vlive_rtc_cancel")
    Observable<InfoResult<String>> vCancleConnect(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/vlive_rtc_remove_user")
    Observable<InfoResult<String>> liveRemoveRtc(@FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST("tr/live/vlive_rtc_mute")
    Observable<InfoResult<String>> liveRtcMute(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/vlive_rtc_unmute")
    Observable<InfoResult<String>> liveRtcUnMute(@FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST("tr/live/vlive_rtc_report_connect ")
    Observable<InfoResult<String>> rtcReportConnect(@FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST("tr/live/vlive_rtc_list_connect_record")
    Observable<InfoResult<RtcConnectRecords>> rtcConnectRecord(@FieldMap Map<String, String> map);

    /**
     * talk_rankings and reward_rankings both decode into LiveRewardRankResp, while share_rankings
     * below returns a plain List<LiveRank>.
     */
    @FormUrlEncoded
    @POST("tr/live/talk_rankings")
    Observable<InfoResult<LiveRewardRankResp>> liveTalkRanks(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/reward_rankings")
    Observable<InfoResult<LiveRewardRankResp>> liveRewardRank(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/share_rankings")
    Observable<InfoResult<List<LiveRank>>> liveShareRank(@FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST("tr/live/admins")
    Observable<InfoResult<LiveAdminResp>> liveAdmins(@FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST("tr/live/invite_admin")
    Observable<InfoResult<LiveInviteResp>> inviteAdmin(@FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST("tr/live/audience_info")
    Observable<InfoResult<AudienceInfo>> audienceInfo(@FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST("tr/live/audience_info")
    Observable<InfoResult<AudienceInfo>> liveAudienceInfo(@FieldMap Map<String, String> map);
    /**
     * Declared with a raw InfoResult, so the converter is given no payload type. aLiveReadMsg,
     * aLiveSavePpt, aLiveRemoveMsg, onQuestionAnswer and onRefuseAnswer are declared the same way.
     */
    @FormUrlEncoded
    @POST("tr/live/remove_admin")
    Observable<InfoResult> removeAdmin(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("tr/live/global_unmute")
    Observable<InfoResult<String>> globalUnMute(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/global_mute")
    Observable<InfoResult<String>> globalMute(@FieldMap Map<String, String> map);

    /**
     * Sends liveId as a URL query parameter on an otherwise empty POST, and Retrofit leaves the
     * parameter out entirely if liveId is null. removeLive does the same, while resume and end
     * take form maps.
     */
    @POST("tr/live/suspend")
    Observable<InfoResult<String>> afkLive(@Query("liveId") String liveId);

    @FormUrlEncoded
    @POST("tr/live/resume")
    Observable<InfoResult<String>> gobackLive(@FieldMap Map<String, String> map);

    @POST("tr/live/remove")
    Observable<InfoResult<String>> removeLive(@Query("liveId") String liveId);

    @FormUrlEncoded
    @POST("tr/live/end")
    Observable<InfoResult<String>> terminateLive(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/save")
    Observable<InfoResult<String>> liveSave(@FieldMap Map<String, String> map);

    /**
     * All three values travel in the query string. The long size is written in its decimal string
     * form, so 1048576 becomes fileSize=1048576.
     */
    @POST("tr/trainer/upload_token")
    Observable<InfoResult<AliResource>> uploadToken(@Query("namespace") String namespace,
                                                    @Query("fileName") String fileName,
                                                    @Query("fileSize") long size);

    @FormUrlEncoded
    @POST("tr/live/alive")
    Observable<InfoResult<LiveVisitResp>> aLiveDetail(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tr/live/vlive_license")
    Observable<InfoResult<LiveLicenseResp>> vLiveLicense(@FieldMap Map<String, String> map);


    /**
     * Unlike sendMsg, which gets back a String, this decodes the reply into MsgReceiveBean.
     */
    @FormUrlEncoded
    @POST("tr/live/alive_send_msg")
    Observable<InfoResult<MsgReceiveBean>> sendALiveMsg(@FieldMap Map<String, String> map);

    /**
     * Reads vlive_msgs under tr/ with liveId in the query, while liveMsgs posts a form to
     * vlive_msgs under usr/. Both decode into List<VLiveMsg>.
     */
    @POST("tr/live/vlive_msgs")
    Observable<InfoResult<List<VLiveMsg>>> getVmsgs(@Query("liveId") String liveId);
    @FormUrlEncoded
    @POST("tr/live/alive_msgs")
    Observable<InfoResult<ALiveMsg>> postALiveMsgs(@FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST("tr/live/alive_read_msg")
    Observable<InfoResult> aLiveReadMsg(@FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST("tr/live/alive_mutable")
    Observable<InfoResult<LiveRewardResp>> aLiveMuteAble(@FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST("tr/live/alive_has_noreplied")
    Observable<InfoResult<Integer>> postALiveHasNoReplied(@FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST("tr/live/alive_save_ppt")
    Observable<InfoResult> aLiveSavePpt(@FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST("tr/live/alive_asks")
    Observable<InfoResult<ALiveMsg>> aLiveAsks(@FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST("tr/live/alive_remove_msg")
    Observable<InfoResult> aLiveRemoveMsg(@FieldMap Map<String, String> map);
    /**
     * Identifies the question by a questionId query parameter rather than a form field, as
     * onRefuseAnswer does.
     */
    @POST("tr/question/question")
    Observable<InfoResult<LeanAskListBean>> onQuestionDetail(@Query("questionId")String questionId);

    /**
     * The only form field is named question even though the Java parameter is content, so the text
     * passed in is posted under the key question.
     */
    @FormUrlEncoded
    @POST("tr/question/answer")
    Observable<InfoResult> onQuestionAnswer(@Field("question")String content);

    @FormUrlEncoded
    @POST("tr/question/questions")
    Observable<InfoResult<AnswerResp>> onQuestions(@FieldMap Map<String, String> map);

    /**
     * Returns the matching audience members as a plain List<SearchUserBean> rather than as a
     * response bean.
     */
    @FormUrlEncoded
    @POST("tr/live/search_audiences")
    Observable<InfoResult<List<SearchUserBean>>> searchUser(@FieldMap Map<String, String> map);

    @POST("tr/question/refuse_answer")
    Observable<InfoResult>  onRefuseAnswer(@Query("questionId")String questionId);
}
