/*
 * Runs the broadcaster's side of a live room. It binds the views, pushes video either as a plain
 * RTMP stream through LivePushView (rtcEnabled 0) or through a TRTCCloud room with cloud mixing
 * for an audience guest (rtcEnabled 1), and keeps a WebSocket chat connection open. Public setters
 * such as setLiveVisit, setVLiveSignature and setLivePublishUrl take server data, and requests go
 * back to LivePushActivity through casts of getActivity(). The liveFunction field holds whichever
 * LiveAbs implementation initPushPlay or initRtcPlay built last, and start, pause, mirror and
 * camera actions go through it. Socket messages are queued in msgQueue, drained by a Timer and
 * shown on the main looper, while the flags isLiveStart, isPaused and isNormalLive decide what the
 * start, resume and definition controls do.
 */
package com.cz.wakkaa.ui.live.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.Session;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.api.live.bean.ImSendMsg;
import com.cz.wakkaa.api.live.bean.LiveChatMsg;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.api.live.bean.LivePublishUrl;
import com.cz.wakkaa.api.live.bean.LiveRank;
import com.cz.wakkaa.api.live.bean.LiveSignatureResp;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.PayLoad;
import com.cz.wakkaa.api.live.bean.RewardRankResp;
import com.cz.wakkaa.api.live.bean.Sender;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.api.live.bean.VLiveMsg;
import com.cz.wakkaa.api.live.bean.Winners;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.live.LiveEndActivity;
import com.cz.wakkaa.ui.live.LivePushActivity;
import com.cz.wakkaa.ui.live.adapter.ChatMsgAdapter;
import com.cz.wakkaa.ui.live.adapter.GiftAdapter;
import com.cz.wakkaa.ui.live.adapter.RewardRankAdapter;
import com.cz.wakkaa.ui.live.util.LiveAbs;
import com.cz.wakkaa.ui.live.util.RtmpLiveFlow;
import com.cz.wakkaa.ui.new_live.customcapture.TestRenderVideoFrame;
import com.cz.wakkaa.ui.new_live.customcapture.camera.TestSendCustomCameraData;
import com.cz.wakkaa.ui.new_live.utils.BeautySettingPannel;
import com.cz.wakkaa.ui.widget.dialog.IosCommonDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveManagerDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveMicConnectDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveRankDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveReserveLinkMicDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveSettingDialog;
import com.cz.wakkaa.ui.widget.dialog.NetTestDialog;
import com.cz.wakkaa.ui.widget.dialog.ShareDialog;
import com.cz.wakkaa.ui.widget.dialog.SilentDialog;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.DateUtil;
import com.cz.wakkaa.utils.FixSizeLinkedList;
import com.cz.wakkaa.utils.ImageUtils;
import com.google.gson.Gson;
import com.luck.picture.lib.photoview.PhotoView;
import com.tormeria.beautylibrary.MHSDK;
import com.tormeria.beautylibrary.manager.MHBeautyManager;
import com.tormeria.phonebeautyui.ui.bean.FilterBean;
import com.tormeria.phonebeautyui.ui.enums.FilterEnum;
import com.tormeria.phonebeautyui.ui.interfaces.DefaultBeautyEffectListener;
import com.tormeria.phonebeautyui.ui.util.BitmapUtil;
import com.tormeria.phonebeautyui.ui.views.BaseBeautyViewHolder;
import com.tormeria.phonebeautyui.ui.views.BeautyDataModel;
import com.tormeria.phonebeautyui.ui.views.BeautyViewHolderFactory;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;
import com.yanzhenjie.permission.AndPermission;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;

import library.common.framework.image.ImageLoaderFactory;
import library.common.util.LogUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Implements both beauty listener interfaces. BeautySettingPannel changes go to the TRTCCloud
 * beauty setters. DefaultBeautyEffectListener changes go to mhBeautyManager, which is only created
 * on the portrait custom-capture path.
 */
public class LivePushDelegate extends NoTitleBarDelegate implements BeautySettingPannel.IOnBeautyParamsChangeListener, DefaultBeautyEffectListener {
    private final static String TAG = LivePushDelegate.class.getSimpleName();
    static final int DEFAULT_FPS = 15;            // 帧率
    static final int DEFAULT_BITRATE = 800;        // 码率
    @BindView(R.id.tv_rtc_agent)
    TextView tvRtcAgent;
    @BindView(R.id.user_live_cloud_view)
    TXCloudVideoView userPushView;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.live_lottery_rv)
    RecyclerView lotteryRv;
    @BindView(R.id.pause_recovery_icon)
    ImageView pauseReIv;
    @BindView(R.id.iv_reserve_link_mic)
    ImageView preLinkListIv;
    @BindView(R.id.img_container)
    RelativeLayout imgContainer;
    @BindView(R.id.photoview)
    PhotoView photoView;
    @BindView(R.id.v_userPushView)
    RelativeLayout vUserPushView;
    @BindView(R.id.tv_rtc_nick)
    TextView tvRtcNick;
    @BindView(R.id.tv_rtc_name)
    TextView tvRtcName;
    @BindView(R.id.iv_rtc_avatar)
    ImageView ivRtcAvatar;
    @BindView(R.id.mute_user_iv)
    ImageView muteUserIv;
    @BindView(R.id.live_volume)
    ImageView volumeImage;
    @BindView(R.id.live_definition_tv)
    TextView definitionText;
    @BindView(R.id.live_definition_rl)
    RelativeLayout definitionLayout;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.reward_rv)
    RecyclerView rewardRv;
    @BindView(R.id.reward_rank_rv)
    RecyclerView rewardRankRv;
    @BindView(R.id.link_function_ll)
    LinearLayout linkFuncLl;
    @BindView(R.id.chat_fl)
    FrameLayout msgFLayout;
    @BindView(R.id.chat_msg_rv)
    RecyclerView chatMsgRv;
    @BindView(R.id.rl_live_content)
    RelativeLayout liveContentLayout;
    @BindView(R.id.rl_pause)
    RelativeLayout rlPause;
    @BindView(R.id.tv_countdown)
    TextView tvCountdown;
    @BindView(R.id.count_live_time)
    TextView countTimeTv;
    @BindView(R.id.msg_show_iv)
    ImageView msgShowIv;
    @BindView(R.id.tv_start)
    public TextView tvStart;
    /**
     * Created by setBeautyView, which releases and replaces any earlier holder. The settings
     * dialog shows it only for portrait link-mic lives.
     */
    private BaseBeautyViewHolder beautyViewHolder;
    private ChatMsgAdapter chatMsgAdapter;
    private GiftAdapter giftAdapter;
    private RewardRankAdapter rewardRankAdapter;
    /**
     * Backing list for the chat RecyclerView. Index 0 is the notice entry added in initView: the
     * chat click handler skips that position, and setLiveVisit rewrites its text.
     */
    private FixSizeLinkedList<LiveChatMsg> msgList = new FixSizeLinkedList<>(200);

    /**
     * Reward messages waiting to be shown. They are added only through handler posts and removed
     * by giftRun, so the list is used on the main looper only.
     */
    private List<LiveChatMsg> giftList = new ArrayList<>();
    /**
     * Toggled only by the landscape link-mic beauty option, where the SDK's built-in smoothing is
     * switched on or off.
     */
    private boolean bBeautyEnable = false;
    /**
     * In link-mic mode onEnableAudio flips this before muting. A start sets it to true, the flip
     * makes it false and the mic is unmuted. The next closeMic flips it back to true and mutes.
     */
    private boolean bEnableAudio = true;                            // 是否开启音频
    /**
     * Set true when the user confirms a start or resume. showPauseView rewrites it as the inverse
     * of its argument. judgeLive, onBack, the close button and guest invitations read it.
     */
    public boolean isLiveStart = false;
    /**
     * True after onPause or stopPushUrl; cleared when a push actually starts in either
     * liveFunction implementation.
     */
    private boolean isPaused = false;
    /**
     * Chosen at confirm time from rtcEnabled, where 0 means true. The definition switch uses it to
     * pick LivePushView bitrate or TRTC encoder params. While it is true the definition popup also
     * works during a running live.
     */
    private boolean isNormalLive = true;
    /**
     * Set in setLiveVisit for link-mic rooms, so that the first signature reply also asks for a
     * speed-test signature. setVLiveSignature clears it, so later replies do not ask again.
     */
    private boolean isSpeedTest = false;
    private String mUserIdBeingLink = "";// 正在连接中的远端主播userid
    private int iDebugLevel = 0;
    /**
     * Null means no room is prepared. initRtmpPush builds it once and returns early while it
     * exists. pauseRoom and exitRoom clear it, so the next start rebuilds the SDK listener and
     * room settings.
     */
    private TRTCCloudDef.TRTCParams trtcParams;//设置房间参数
    private int mSdkAppId = -1;                                     //应用标识
    private String userSig;                                      //用户签名

    private String username;//用户名
    /**
     * Remote renderers keyed by user id. It is created only in initCustomCapture, so it exists
     * only on the custom-capture path, which is also the only path where onUserVideoAvailable uses
     * it.
     */
    private HashMap<String, TestRenderVideoFrame> mCustomRemoteRenderMap;

    /**
     * JSON join packet naming the live id as room. It is built in setLiveVisit and sent first on
     * every socket open.
     */
    private String joinPackStr;//入群信息
    /**
     * Index into webSockets of the server to connect to. reConnectWs advances it and wraps it back
     * to 0.
     */
    private int wsIndex;
    private TRTCCloudListenerImpl trtcListener;
    private HashSet<String> mRoomMembers = new HashSet<>();// 更新混流参数需要
    private TRTCCloud trtcCloud;
    /**
     * 质量测试
     */
    public int mQuality = 1;
    private String privateMapKey;
    private TestSendCustomCameraData mCustomCapture;
    private TestRenderVideoFrame mCustomRender;
    /**
     * Formats reward amounts after they are divided by 100. For example 123456 becomes 1234.56 and
     * prints as 1,234.56, and 5000 prints as 50 because the pattern drops zero decimals.
     */
    private DecimalFormat df = new DecimalFormat("##,###.##");
    /**
     * Current chat socket. onClose and onError reset it only when the closing client is still this
     * one, and pingRun nulls it before closing a stale one, so startWss can build a new client.
     */
    private WebSocketClient webSocketClient = null;
    private boolean isMirror = false;                               //是否开启镜像
    private String definition = "SD";               //当前的分辨率 默认标清
    private LivePublishUrl livePublishUrl;
    private int txAppId = -1;
    private int txBizid = -1;
    private LiveVisitResp liveVisitResp;
    /**
     * Server URLs from the live-visit reply; startWss connects to the entry at wsIndex.
     */
    private List<String> webSockets;
    /**
     * Seconds since the current guest joined. countLiveTimeRunnable advances it; startCountTime
     * and endCountTime reset it.
     */
    private int liveTimeCount = 0;
    /**
     * Millisecond timestamps kept as strings, set when a guest enters and when a guest leaves.
     * rtcStartTime is cleared after each report.
     */
    public String rtcStartTime, rtcEndTime;
    private Handler liveTimeHandler = new Handler();
    private SilentDialog silentDialog;
    private int buyNum = 0;                                         //购买数
    /**
     * Time of the last join_ack, pong or null-parsed message. pingRun compares it with now to
     * detect a dead socket.
     */
    private long lastPongTimeMillis;
    private TimerTask mTimerTask;
    private Timer mTimer;
    private boolean isPortrait = true;
    private boolean isCameraFront = true;
    private LiveAbs liveFunction;
    private LivePushView livePushView;
    /**
     * Thread-safe queue between the socket thread, which offers, and the Timer thread, which
     * polls. Once 500 messages are waiting, offer returns false and the new message is dropped.
     */
    private Queue<LiveChatMsg> msgQueue = new LinkedBlockingDeque<>(500);
    /**
     * Set by the cross-room connect callback. When the user equal to mUserIdBeingLink leaves,
     * DisconnectOtherRoom is called.
     */
    private boolean beingLinkMic = false;
    private View rootView;
    /**
     * Id of the guest currently in the room. A simulated leave keeps it, so trtcRunnable can go on
     * asking the server to disconnect; only a real leave clears it.
     */
    private String linkUserId;
    /**
     * Copy of live.rtcEnabled from setLiveVisit, passed to the settings dialog and checked by its
     * beauty option.
     */
    int rtcEnabled = 0;
    private boolean isMuteUser = false;
    @BindView(R.id.beauty_setting_pan)
    BeautySettingPannel mBeautyPannelView;
    @BindView(R.id.trtc_tc_cloud_view)
    TXCloudVideoView mTcCloudView;
    @BindView(R.id.beauty_view_container)
    RelativeLayout beautyContainer;
    private MHBeautyManager mhBeautyManager;
    private boolean isGlobalMute = false;                           //是否禁言
    /**
     * Leave reason passed by closeMixUpStream, so onRemoteUserLeaveRoom can tell its own simulated
     * leave from one the SDK reports.
     */
    private static final int DISCONNECT_USER = -8899;

    @Override
    public void setStatusBar() {
        super.setStatusBar();
    }

    /**
     * Reads the orientation before initView, because setOrientation adjusts margins for landscape.
     * Portrait uses custom capture with MH beauty and landscape uses SDK capture. initPushPlay
     * makes the plain RTMP implementation the default liveFunction until a link-mic signature
     * replaces it.
     */
    @Override
    public void initWidget(Intent args) {
        super.initWidget(args);
        isPortrait = args.getBooleanExtra("isPortrait", true);
        setOrientation(isPortrait);
        rootView = getContentView();
        if (isPortrait) {
            mIsCustomCaptureAndRender = true;
        } else {
            mIsCustomCaptureAndRender = false;
        }
        initView();
        mBeautyPannelView.setBeautyParamsChangeListener(this);
        // Starts the giftRun loop, which then reposts itself every 3 s until onDestroy clears the
        // handler.
        updateReward();
        onClickEvent();
        initPushPlay();
    }

    /**
     * 重新申请权限，未授予则关闭页面
     */
    private void requestPermissionAgain() {
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) getActivity());
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                .subscribe(granted -> {
                    if (!granted) { // 未获取权限
                        ToastUtils.showShort(getString(R.string.please_granted_permission));
                        getActivity().finish();
                    }
                });
    }

    /**
     * 检测开播需要的权限
     */
    private boolean checkPublishPermission() {
        // Runtime permissions exist from API 23. Below that the manifest grants them, so true is
        // returned.
        if (Build.VERSION.SDK_INT >= 23) {
            return AndPermission.hasPermissions(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }
        return true;
    }

    /**
     * One listener serves the ids listed at the end of the call. An id missing from that list
     * never reaches this switch.
     */
    private void onClickEvent() {
        setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.iv_back:
                    onBack();
                    break;
                case R.id.mute_user_iv:
                    // Both the prompt and the request are chosen by isMuteUser. muteUser() toggles
                    // that flag, and a link-mic start or a guest leaving resets it to false.
                    new IosCommonDialog(getActivity(),
                            isMuteUser ? "是否解禁此用户？" : "是否静音此用户？",
                            (dialog, confirmed) -> {
                                if (confirmed) {
                                    if (isMuteUser) {
                                        ((LivePushActivity) getActivity()).unMuteUser(linkUserId);
                                    } else {
                                        ((LivePushActivity) getActivity()).muteUser(linkUserId);
                                    }
                                }
                                dialog.dismiss();
                            }).show();
                    break;
                case R.id.setting_iv:
                    showSettingDialog();
                    break;
                case R.id.tv_rank:
                    showRankDialog();
                    break;
                case R.id.iv_close:
                    // Not started and paused means nothing is being pushed, so the page closes at
                    // once with the current live state. In every other case the user must first
                    // confirm leaving.
                    if (!isLiveStart && isPaused) {
                        ((LivePushActivity) getActivity()).setResultActivity(liveVisitResp.live.liveState);
                        getActivity().finish();
                    } else {
                        new IosCommonDialog(getActivity(), "离开后直播将会暂停", (dialog, confirmed) -> {
                            if (confirmed) {
                                ((LivePushActivity) getActivity()).setResultActivity(liveVisitResp.live.liveState);
                                getActivity().finish();
                            } else {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确认离开").show();
                    }
                    break;
                case R.id.pause_recovery_icon:
                    recoveryLive();
                    break;
                case R.id.tv_start:
                    // mQuality starts at 1 and is set only by the first speed-test result. These
                    // values block the start with a prompt; otherwise the publish permissions must
                    // be granted before onStartLive runs.
                    if (mQuality == 0 || mQuality == 4 || mQuality == 5 || mQuality == 6) {
                        showNotSupportDialog("您当前网路质量太差，无法满足当前直播需要，这将导致直播黑屏或无画面，请切换至一个质量较好的网路，切换完成后请重新进入直播间");
                    } else {
                        if (checkPublishPermission()) {
                            onStartLive();
                        } else {
                            ToastUtils.showShort(getString(R.string.please_granted_permission));
                        }
                    }
                    break;
                case R.id.iv_reserve_link_mic:
                    showReserveLinkMic();
                    break;
                case R.id.msg_show_iv:
                    // The icon is chosen from the visibility before the toggle: a visible list
                    // gets the off icon and is then hidden.
                    msgShowIv.setBackgroundResource(chatMsgRv.getVisibility() == View.VISIBLE ? R.drawable.msg_off_icon : R.drawable.msg_on_icon);
                    chatMsgRv.setVisibility(chatMsgRv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    break;
                case R.id.photoview:
                    imgContainer.setVisibility(imgContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    break;
                // The disconnect runs only on confirm; the dialog is dismissed either way.
                case R.id.tv_hold_off:
                    new IosCommonDialog(getActivity(), "是否断开直播连麦？", (dialog, confirmed) -> {
                        if (confirmed) {
                            holdOffFlow();
                        }
                        dialog.dismiss();
                    }).show();
                    break;
                case R.id.live_definition_rl:
                    showDefinitionPop();
                    break;
                default:
                    break;
            }
        }, R.id.mute_user_iv, R.id.tv_hold_off, R.id.tv_start, R.id.iv_back, R.id.iv_close, R.id.tv_rank
                , R.id.iv_reserve_link_mic, R.id.setting_iv, R.id.pause_recovery_icon, R.id.msg_show_iv, R.id.live_definition_rl
                , R.id.photoview);
    }

    /**
     * Rebuilds the RTMP liveFunction first, then makes sure the room data and a push credential
     * exist. Either a TRTC user signature or a non-empty RTMP push URL is enough. If one is
     * missing it asks the activity for it and returns, so the user retries. On confirm only
     * isLiveStart and isNormalLive are set; the push begins in judgeLive, which setLivePublishUrl
     * and setVLiveSignature call.
     */
    private void onStartLive() {
        initPushPlay();
        if (liveVisitResp == null) {
            ((LivePushActivity) getActivity()).liveVisit();
            showToast("正在获取直播详情，请重试！");
            return;
        }
        if (TextUtils.isEmpty(userSig) && (livePublishUrl == null || TextUtils.isEmpty(livePublishUrl.pushUrl))) {
            ((LivePushActivity) getActivity()).getVliveSignature();
            showToast("正在获取到推流地址，请重试！");
            return;
        }
        new IosCommonDialog(getActivity(), isPaused ? "是否恢复直播?" : "确认开始直播吗？", (dialog, confirmed) -> {
            if (confirmed) {
                isLiveStart = true;
                if (liveVisitResp.live.rtcEnabled == 0) {
                    isNormalLive = true;
                    ((LivePushActivity) getActivity()).livePublishUrl();
                } else {
                    isNormalLive = false;
                    ((LivePushActivity) getActivity()).getVliveSignature();
                }
            }
            dialog.dismiss();
        }).setPositiveButton(isPaused ? "恢复直播" : "开始直播").show();
    }

    /**
     * One dialog serves both directions. When paused it repeats the start request for the mode;
     * otherwise it asks the activity to pause through afkLive(false).
     */
    private void recoveryLive() {
        new IosCommonDialog(getActivity(), isPaused ? "是否恢复直播?" : "是否现在暂停直播?", (dialog, confirmed) -> {
            if (confirmed) {
                if (isPaused) {
                    isLiveStart = true;
                    if (liveVisitResp.live.rtcEnabled == 0) {
                        isNormalLive = true;
                        ((LivePushActivity) getActivity()).livePublishUrl();
                    } else {
                        isNormalLive = false;
                        ((LivePushActivity) getActivity()).getVliveSignature();
                    }
                } else {
                    ((LivePushActivity) getActivity()).afkLive(false);
                }
            }
            dialog.dismiss();
        }).setPositiveButton(isPaused ? "恢复直播" : "暂停直播").show();
    }

    /**
     * 断开连麦流程
     */
    private void holdOffFlow() {
        // Order matters. The 15 s retry is scheduled first. The simulated leave then clears the
        // guest window and mixing but keeps linkUserId. Last, the server is asked to disconnect,
        // and trtcRunnable repeats that request until a real leave clears linkUserId.
        disConnectTrtc();
        closeMixUpStream(linkUserId);
        ((LivePushActivity) getActivity()).disconnect(linkUserId);
    }

    /**
     * 模拟断开连麦连接
     */
    private void closeMixUpStream(String userId) {
        // Calls the listener directly, so trtcListener must already exist from initSDK. The
        // DISCONNECT_USER reason keeps linkUserId and the retry timer alive.
        trtcListener.onRemoteUserLeaveRoom(userId, DISCONNECT_USER);
    }

    /**
     * Main-looper handler for speed-test results. Message 0 carries the quality as an Integer,
     * posted either by onSpeedTest or by the netTask timeout, and is the only message it handles.
     */
    private Handler trtcHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hideProgress();
                    tvStart.setVisibility(View.VISIBLE);
                    showNetResultDialog((int) msg.obj);
                    break;
            }
        }
    };

    /**
     * Repeats the server disconnect request every 15 s for as long as linkUserId is non-empty. The
     * first run that sees it empty stops the loop.
     */
    private Runnable trtcRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d("levin -------> linkUserId = " + linkUserId);
            if (TextUtils.isEmpty(linkUserId)) {
                trtcHandler.removeCallbacks(trtcRunnable);
                return;
            }
            ((LivePushActivity) getActivity()).disconnect(linkUserId);
            trtcHandler.postDelayed(this, 15000);
        }
    };

    /**
     * Only schedules the first retry, 15 s later. holdOffFlow sends the immediate disconnect
     * request itself.
     */
    private void disConnectTrtc() {
        trtcHandler.postDelayed(trtcRunnable, 15000);
    }

    private void cancelTrtcTimer() {
        trtcHandler.removeCallbacks(trtcRunnable);
    }

    /**
     * The dialog gets the current mute, orientation and mode. Each callback maps a setting to a
     * liveFunction call or an activity request.
     */
    private void showSettingDialog() {
        LiveSettingDialog dialog = LiveSettingDialog.create(isGlobalMute, isPortrait, rtcEnabled);
        dialog.setMListener(new LiveSettingDialog.IOnListener() {
            @Override
            public void liveEnd() {
                new IosCommonDialog(getActivity(), "确认结束直播吗？", (dialog, confirmed) -> {
                    if (confirmed) {
                        ((LivePushActivity) getActivity()).terminateLive();
                    }
                    dialog.dismiss();
                }).setPositiveButton("立即结束").show();
            }

            @Override
            public void muteAll() {
                if (isGlobalMute) {
                    ((LivePushActivity) getActivity()).liveGlobalUnMute();
                } else {
                    ((LivePushActivity) getActivity()).liveGlobalMute();
                }
            }

            @Override
            public void manageLive() {
                if (liveVisitResp == null || liveVisitResp.live == null) {
                    return;
                }

                LiveManagerDialog dialog = LiveManagerDialog.create("" + liveVisitResp.live.id, liveVisitResp.live, isPortrait);
                dialog.show(((LivePushActivity) getActivity())
                        .getSupportFragmentManager(), "liveProductDialog");
            }

            @Override
            public void shareLive() {
                ((LivePushActivity) getActivity()).liveShare();
            }

            @Override
            public void switchCamera() {
                // The flag flips first; startSDKLocalPreview reads it when the SDK preview is next
                // started.
                isCameraFront = !isCameraFront;
                liveFunction.switchCamera();
            }

            @Override
            public void closeMic() {
                liveFunction.muteSelf();
            }

            @Override
            public void mirrorLive() {
                isMirror = !isMirror;
                liveFunction.mirror();
            }

            @Override
            public void beautyLive() {
                // Link-mic portrait uses the MH beauty panel. Link-mic landscape can only toggle
                // the SDK's built-in smoothing, with a toast. Plain RTMP uses LivePushView's own
                // beauty view.
                if (rtcEnabled == 1) {
                    if (isPortrait) {
                        if (beautyViewHolder != null) {
                            beautyViewHolder.showBeautyView();
                        }
                    } else {
                        showToast("横屏连麦直播暂不支持美颜调整");
                        bBeautyEnable = !bBeautyEnable;
                        liveFunction.beauty(bBeautyEnable);
                    }
                } else {
                    if (livePushView != null) {
                        livePushView.showBeautyView();
                    }
                }

            }
        });
        dialog.show(((LivePushActivity) getActivity()).getSupportFragmentManager(), "liveSettingDialog");
    }

    /**
     * The top bar margin uses the system status_bar_height dimension when the platform defines
     * one, and falls back to 25dp otherwise.
     */
    public void initView() {
        int heightPixels = CommonUtil.getDimens(R.dimen.n_25dp);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            heightPixels = getResources().getDimensionPixelSize(resourceId);
        }
        RelativeLayout.LayoutParams paramsTop = (RelativeLayout.LayoutParams) llTop.getLayoutParams();
        paramsTop.topMargin = heightPixels;
        llTop.setLayoutParams(paramsTop);

        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rewardRankRv.setLayoutManager(gridLayoutManager);
        rewardRankAdapter = new RewardRankAdapter();
        rewardRankAdapter.setPortrait(isPortrait);
        rewardRankRv.setAdapter(rewardRankAdapter);
        rewardRankAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Only the top 3 ranks in portrait, or 5 in landscape, open the audience card. Taps on
            // later items are ignored.
            if (position >= (isPortrait ? 3 : 5)) {
                return;
            }
            LiveRank liveRank = (LiveRank) rewardRankAdapter.getData().get(position);
            if (liveRank.user == null) {
                showToast("用户不存在！");
                return;
            }
            ((LivePushActivity) getActivity()).getAudienceInfo(liveRank.user);
        });

        chatMsgRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        chatMsgAdapter = new ChatMsgAdapter();
        chatMsgRv.setAdapter(chatMsgAdapter);
        chatMsgAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Position 0 is the notice entry. Messages whose id is "0" do not open a card either.
            if (position == 0) return;
            if (view.getId() == R.id.tv_message) {
                UserInfo audienceInfo = new UserInfo();
                LiveChatMsg chatMsg = (LiveChatMsg) chatMsgAdapter.getData().get(position);
                if (chatMsg.id.equals("0")) {
                    return;
                }
                audienceInfo.avatar = chatMsg.avatar;
                audienceInfo.name = chatMsg.name;
                audienceInfo.id = chatMsg.id;
                ((LivePushActivity) getActivity()).getAudienceInfo(audienceInfo);
            } else if (view.getId() == R.id.iv_img) {
                LiveChatMsg chatMsg = (LiveChatMsg) chatMsgAdapter.getData().get(position);
                imgContainer.setVisibility(View.VISIBLE);
                ImageUtils.display(getActivity(), chatMsg.url, photoView);
            }
        });

        // Added before any other message, so it stays at index 0. setLiveVisit later replaces its
        // text with the live's notice.
        LiveChatMsg welcom = new LiveChatMsg();
        welcom.type = 8;    // 欢迎/公告消息
        welcom.message = "涉及色情、低俗、血腥、暴力、无版权等内容将被封停账号及追究法律责任，文明绿色直播从我做起";
        msgList.add(welcom);
        updateMsgView();

        LinearLayoutManager rewardGildManager = new LinearLayoutManager(getActivity());
        rewardRv.setLayoutManager(rewardGildManager);
        giftAdapter = new GiftAdapter();
        giftAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        rewardRv.setAdapter(giftAdapter);
        // Starts from the empty pending list; giftRun then replaces the data with copies of up to
        // two gifts.
        giftAdapter.setNewData(giftList);
    }

    /**
     * Dismisses a visible earlier dialog first, so only one user card is shown. The live id comes
     * from the activity and link-mic availability from rtcEnabled.
     */
    public void showNewUseDialog(AudienceInfo audienceInfo) {
        if (silentDialog != null && silentDialog.isVisible()) {
            silentDialog.dismiss();
        }
        silentDialog = SilentDialog.instance(audienceInfo, ((LivePushActivity) getActivity()).liveId, isPortrait,
                liveVisitResp.live.rtcEnabled == 1, isLiveStart);
        silentDialog.show(((LivePushActivity) getActivity()).getSupportFragmentManager(), "silentDialog");
    }

    /**
     * A guest can be invited only after the start. Constants.isLinkMic is cleared while an
     * invitation is pending, and the dialog's link callback sets it back and shows the chat again.
     * A rejected request leaves it true.
     */
    public void showUserWait(final AudienceInfo audienceInfo) {
        if (!isLiveStart) {
            showToast("请先开始直播");
            Constants.isLinkMic = true;
            return;
        }
        showToast("连麦发起中");
        Constants.isLinkMic = false;
        ImageLoaderFactory.createDefault().displayCircle(getActivity(), ivRtcAvatar, audienceInfo.user.avatar, R.drawable.avatar_default,
                R.drawable.avatar_default);
        tvRtcName.setText(audienceInfo.user.name);
        tvRtcNick.setText(audienceInfo.user.nick);
        msgFLayout.setVisibility(View.GONE);
        LiveMicConnectDialog audienceDetailDialog = LiveMicConnectDialog.create(isPortrait, String.valueOf(liveVisitResp.live.id), audienceInfo);
        audienceDetailDialog.setLinkMic(() -> {
            Constants.isLinkMic = true;
            msgFLayout.setVisibility(View.VISIBLE);
        });
        audienceDetailDialog.show(((LivePushActivity) getActivity()).getSupportFragmentManager(), "LiveReserveLinkMicDialog");
    }

    /**
     * 屏幕方向全屏处理（按比例）
     */
    private void setOrientation(boolean isPortrait) {
        // Portrait only locks the orientation. Landscape goes full screen and hides navigation,
        // and re-applies immersive sticky flags (low profile before KitKat) each time the system
        // UI visibility changes. It also sets landscape margins and sizes for the content, the
        // chat list and the guest window before locking landscape.
        if (isPortrait) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
            getActivity().getWindow().getDecorView()
                    .setOnSystemUiVisibilityChangeListener(visibility -> {
                        int mUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mUIFlag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                        } else {
                            mUIFlag |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                        }
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(mUIFlag);
                    });
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) liveContentLayout.getLayoutParams();
            relativeParams.leftMargin = CommonUtil.getDimens(R.dimen.n_20dp);
            relativeParams.rightMargin = CommonUtil.getDimens(R.dimen.n_20dp);
            liveContentLayout.setLayoutParams(relativeParams);

            FrameLayout.LayoutParams rvParams = (FrameLayout.LayoutParams) chatMsgRv.getLayoutParams();
            rvParams.width = CommonUtil.getDimens(R.dimen.n_300dp);
            rvParams.height = CommonUtil.getDimens(R.dimen.n_170dp);
            chatMsgRv.setLayoutParams(rvParams);

            RelativeLayout.LayoutParams userPushParams = (RelativeLayout.LayoutParams) vUserPushView.getLayoutParams();
            userPushParams.topMargin = CommonUtil.getDimens(R.dimen.n_20dp);
            userPushParams.rightMargin = CommonUtil.getDimens(R.dimen.n_140dp);
            vUserPushView.setLayoutParams(userPushParams);

            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void setShowAudience(AudienceInfo audienceInfo) {
    }

    /**
     * Marks the live paused, relabels the start button with the resume text and shows it, hides
     * the guest window and stops the push through liveFunction. judgeLive later tests that resume
     * label.
     */
    private void onPause() {      // 暂停直播
        isPaused = true;
        tvStart.setText("恢复直播");
        vUserPushView.setVisibility(View.GONE);
        tvStart.setVisibility(View.VISIBLE);
        pauseReIv.setBackgroundResource(R.drawable.recovery_live_icon);
        rlPause.setVisibility(View.GONE);
        liveFunction.pauseLive();
    }

    /**
     * Does nothing before the live starts; otherwise the activity's afkLive(false) path performs
     * the pause.
     */
    public void pauseFlow() {
        if (!isLiveStart) {
            return;
        }
        ((LivePushActivity) getActivity()).afkLive(false);
    }

    /**
     * 开始网络测速
     */
    public void setLiveTestSignature(LiveSignatureResp sigResp) {
        // Starts the TRTC speed test and arms netTask, which stops the test and posts quality 5 if
        // no result arrives within 30 s. onSpeedTest cancels netTask on the first result.
        int sdkAppId = sigResp.rtcAppId;
        String userId = sigResp.username;
        String userSig = sigResp.userSig;
        trtcCloud.startSpeedTest(sdkAppId, userId, userSig);
        trtcHandler.postDelayed(netTask, 30 * 1000);
    }

    /**
     * Stores the TRTC credentials and the ids used for mixing. On the reply that follows
     * setLiveVisit it also asks for a speed-test signature. initRtcPlay then switches liveFunction
     * to the link-mic flow and prepares the local preview. judgeLive starts or resumes only if the
     * user has already confirmed.
     */
    public void setVLiveSignature(LiveSignatureResp liveSignatureResp) {
        this.mSdkAppId = liveSignatureResp.rtcAppId;
        this.userSig = liveSignatureResp.userSig;
        this.privateMapKey = liveSignatureResp.privateMapKey;
        this.username = liveSignatureResp.username;
        this.txAppId = liveSignatureResp.appId;
        this.txBizid = liveSignatureResp.bizid;
        if (isSpeedTest) {
            isSpeedTest = false;
            ((LivePushActivity) getActivity()).liveTestSignature();
        }
        initRtcPlay();
        judgeLive();
    }

    /**
     * 设置推流地址
     */
    public void setLivePublishUrl(LivePublishUrl livePublishUrl) {
        // appId arrives as a string and is parsed for the start and resume requests;
        // Integer.parseInt throws NumberFormatException for a non-numeric value.
        this.livePublishUrl = livePublishUrl;
        this.txAppId = Integer.parseInt(livePublishUrl.appId);
        judgeLive();
    }

    /**
     * 开播逻辑
     */
    private void judgeLive() {
        // Chooses the request by the start button's label. With the resume label it sends
        // goBackLive whenever the live is started. Otherwise it sends startLive only when started
        // and not paused. Example: a first start in a fresh live has isLiveStart true, isPaused
        // false and another label, so startLive(txAppId) is sent.
        if (tvStart.getText().equals("恢复直播")) {
            if (isLiveStart) {
                ((LivePushActivity) getActivity()).goBackLive(txAppId);
            }
        } else {
            if (isLiveStart && !isPaused) {
                ((LivePushActivity) getActivity()).startLive(txAppId);
            }
        }
    }

    /**
     * 设置直播间信息
     */
    public void setLiveVisit(LiveVisitResp liveVisitResp) {
        // Entry point for room data. It updates the notice entry and the header, and returns with
        // the end screen for state 6. Otherwise it marks interrupted or running lives for resume,
        // opens the chat socket, then prepares the push. For rtcEnabled 1 it only requests a
        // signature with a speed test; for 0 it requests a push URL, builds LivePushView and
        // switches its beauty off one second later.
        this.liveVisitResp = liveVisitResp;
        LiveDetail liveDetail = liveVisitResp.live;
        // Only the first type-8 entry gets the notice; with an empty notice the default text
        // stays.
        if (msgList != null && !msgList.isEmpty() && !TextUtils.isEmpty(liveDetail.notice)) {
            for (int i = 0; i < msgList.size(); i++) {
                LiveChatMsg chatMsg = msgList.get(i);
                if (chatMsg.type == 8) {
                    chatMsg.message = liveDetail.notice;
                    break;
                }
            }
            updateMsgView();
        }

        Trainer trainer = liveDetail.trainer;
        ImageLoaderFactory.createDefault().displayCircle(getActivity(), ivAvatar, trainer.avatar, R.drawable.avatar_default,
                R.drawable.avatar_default);
        tvName.setText(liveVisitResp.live.trainer.name);
        buyNum = liveDetail.buyNum;
        tvNum.setText(String.valueOf(buyNum));
        isGlobalMute = liveDetail.mute == 1;
        if (isGlobalMute) {
            ((LivePushActivity) getActivity()).liveGlobalUnMute();
        }

        if (liveDetail.liveState == 6) {    // 直播结束
            showEndView();
            return;
        } else {
            liveContentLayout.setVisibility(View.VISIBLE);
        }

        if (liveDetail.liveState == 4) {   // 直播中断
            if (!isLiveStart) {
                tvStart.setText("恢复直播");
                // showPauseView(true) only writes false into isLiveStart; it changes no view.
                showPauseView(true);
            }
        } else if (liveDetail.liveState == 2) {
            ((LivePushActivity) getActivity()).afkLive(false);
            tvStart.setText("恢复直播");
        }   //进入直播间自动断流 状态为暂停直播

        tvStart.setVisibility(View.VISIBLE);

        // The list is kept so that reConnectWs can rotate through the servers after a failure.
        webSockets = liveVisitResp.websockets;
        joinPackStr = "{ \"a\": \"join\",\"p\": {\"room\": \"" + liveDetail.id + "\"}}";
        startWss();
        preLinkListIv.setVisibility(liveVisitResp.live.rtcEnabled == 1 ? View.VISIBLE : View.GONE);
        preLinkListIv.setImageResource(isPortrait ? R.drawable.reserve_link_mic : R.drawable.reserve_link_mic_h);
        // Kept in a field for the settings dialog, which is built later than this reply.
        rtcEnabled = liveVisitResp.live.rtcEnabled;
        if (liveVisitResp.live.rtcEnabled == 1) {
            isMirror = false;  // 快速连麦模式重置镜像状态
            isSpeedTest = true;
            ((LivePushActivity) getActivity()).getVliveSignature();
        } else {
            ((LivePushActivity) getActivity()).livePublishUrl();
            liveFunction.initView();
            // Runs one second later on the calling thread's looper. If livePushView is still null
            // by then, liveFunction.beauty shows a toast instead of acting.
            new Handler().postDelayed(new Runnable() {       // 延迟关闭美颜
                @Override
                public void run() {
                    liveFunction.beauty(false);
                }
            }, 1000);
        }

        // Each call to setLiveVisit starts a new Timer. It moves one queued message into msgList
        // every 200 ms, after a 100 ms delay. It polls on the Timer's own thread and adds on the
        // main thread.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                LiveChatMsg msg = msgQueue.poll();
                if (msg != null) {
                    handler.post(() -> {
                        msgList.add(msg);
                        updateMsgView();
                    });
                }
            }
        };
        mTimer.schedule(mTimerTask, 100, 200);
    }

    /**
     * Plain RTMP implementation of LiveAbs over LivePushView; initRtcPlay replaces it for link-mic
     * rooms. Mirror, camera and mute use livePushView directly, so they rely on initView or
     * startLive having created it through initOnlyPushView.
     */
    private void initPushPlay() {
        liveFunction = new LiveAbs() {
            @Override
            public void startLive() { //点击开播和恢复直播
                initOnlyPushView();
                startPushView();
                // Pushes to the URL from setLivePublishUrl with the current definition code, SD
                // until the user switches.
                livePushView.startRTMPPush(livePublishUrl, false, definition);
                isPaused = false;
            }

            @Override
            public void pauseLive() {
                pausePushLive();
            }

            @Override
            public void recoveryLive() {
                startLive();
            }

            @Override
            public void destroyLive() {
                destroyPushLive();
            }

            @Override
            public void beauty(boolean isBeauty) {
                if (livePushView == null) {
                    showToast("请先开始直播");
                    return;
                }
                livePushView.beautyChange(isBeauty);
            }

            @Override
            public void mirror() {
                livePushView.setMirror(isMirror);
            }

            @Override
            public void switchCamera() {
                livePushView.switchCamera();
            }

            // Passes the current flag and then flips it, so the first call passes true and the
            // next passes false.
            @Override
            public void muteSelf() {
                livePushView.muteSelf(bEnableAudio);
                bEnableAudio = !bEnableAudio;
            }

            @Override
            public void initView() {
                initOnlyPushView();
            }
        };
    }

    /**
     * Link-mic implementation over TRTCCloud. initView runs at once, so the SDK, preview and
     * microphone are ready before the user starts; entering the room waits for startLive.
     */
    private void initRtcPlay() {
        liveFunction = new RtmpLiveFlow() {
            @Override
            public void startLive() {
                isMuteUser = false;
                initRtmpPush();
                bEnableAudio = true;
                onEnableAudio();
                startPushView();
                startRtmpPush();
            }

            @Override
            public void pauseLive() {
                // Marks the live not started and leaves the room while keeping preview and
                // microphone running, so a resume re-enters through startLive.
                showPauseView(true);
                pauseRoom();
            }

            @Override
            public void recoveryLive() {
                startLive();
            }

            @Override
            public void destroyLive() {     // 关闭
                exitRoom();
            }

            @Override
            public void beauty(boolean isBeauty) {
                onChangeBeauty(isBeauty);
            }

            @Override
            public void mirror() {
                // true maps to local mode 2 and false to mode 1, and the encoder mirror follows
                // the flag. Before any toggle, enterRoom starts with encoder mirroring on and
                // local mode 0.
                int mirror = isMirror ? 2 : 1;
                enableVideoEncMirror(isMirror);
                setLocalViewMirrorMode(mirror);
            }

            @Override
            public void switchCamera() {
                // Custom capture switches its own camera; the SDK path uses TRTCCloud's switch.
                if (mIsCustomCaptureAndRender && mCustomCapture != null) {
                    mCustomCapture.changeCamera();
                } else {
                    trtcCloud.switchCamera();
                }
            }

            @Override
            public void muteSelf() {
                onEnableAudio();
            }

            @Override
            public void initView() {
                initRtmpPush();
                bEnableAudio = true;
                onEnableAudio();
            }

            @Override
            public void onConnect() {
            }

            @Override
            public void onDisConnect() {
            }


        };
        liveFunction.initView();
    }

    /**
     * Drops LivePushView and shows the TRTC view. It builds the room params from the signature
     * reply and the live id, then sets up the SDK and the local preview. The early return keeps a
     * second start or initView from creating another listener for the same room.
     */
    private void initRtmpPush() {
        if (trtcParams != null) {
            return;
        }
        livePushView = null;
        mTcCloudView.setVisibility(View.VISIBLE);
        trtcParams = new TRTCCloudDef.TRTCParams(mSdkAppId, username, userSig, liveVisitResp.live.id, privateMapKey, "");
        initSDK();
        enterRoom();
    }

    /**
     * Portrait stops any earlier custom preview, which also drops mhBeautyManager, then builds a
     * new capture and renderer and attaches MH beauty. Landscape uses SDK capture, and the
     * built-in beauty is switched off one second later.
     */
    private void initSDK() {
        trtcListener = new TRTCCloudListenerImpl(this);
        trtcCloud = TRTCCloud.sharedInstance(getActivity());
        trtcCloud.setListener(trtcListener);

        if (mIsCustomCaptureAndRender) {
            startLocalVideo(false);
            initCustomCapture();
            initBeautyView();
        } else {
            new Handler().postDelayed(new Runnable() {       // 延迟关闭美颜
                @Override
                public void run() {
                    onChangeBeauty(false);
                }
            }, 1000);
        }

    }

    /**
     * mCustomRender is tied to the local user id from trtcParams, so initRtmpPush must have built
     * the params first.
     */
    private void initCustomCapture() {
        mCustomCapture = new TestSendCustomCameraData(getActivity());
        mCustomRender = new TestRenderVideoFrame(trtcParams.userId, 0);
        mCustomCapture.setTestRenderVideoFrame(mCustomRender);
        mCustomRemoteRenderMap = new HashMap<>();
    }

    // 推流和显示本地视频图像，都是调用这个函数
    private void startLocalVideo(boolean bEnable) {
        // The custom-capture flag picks the path: SDK preview into mTcCloudView, or the capture
        // object feeding mCustomRender.
        if (!mIsCustomCaptureAndRender) {
            startSDKLocalPreview(bEnable);
        } else {
            startCustomLocalPreview(bEnable);
        }
    }

    /**
     * Binds the TRTC view to the local user id and starts or stops the SDK camera preview on the
     * side chosen by isCameraFront.
     */
    private void startSDKLocalPreview(boolean bEnable) {
        final TXCloudVideoView localView = mTcCloudView;
        localView.setUserId(trtcParams.userId);
        localView.setVisibility(View.VISIBLE);
        if (bEnable) {
            trtcCloud.startLocalPreview(isCameraFront, localView);
        } else {
            trtcCloud.stopLocalPreview();
        }
    }

    /**
     * Starting attaches the local renderer to the capture object and adds a fresh TextureView into
     * mTcCloudView for it to draw on. Stopping accepts a missing capture or renderer and drops
     * mhBeautyManager, so initMHBeautyManager creates a new one next time.
     */
    private void startCustomLocalPreview(boolean bEnable) {
        if (bEnable) {
            mCustomCapture.setTestRenderVideoFrame(mCustomRender);
            mCustomCapture.start();

            TextureView videoView = new TextureView(getActivity());
            mTcCloudView.addVideoView(videoView);
            mCustomRender.start(videoView);
        } else {
            if (mCustomCapture != null) {
                mCustomCapture.stop();
            }
            if (mCustomRender != null) {
                mCustomRender.stop();
            }
            mhBeautyManager = null;
        }
    }

    /**
     * Configures encoder, capture source, fill mode, rotation 0, speaker output and volume
     * evaluation, and starts preview and microphone. Joining the SDK room happens later in
     * startRtmpPush. The member list is cleared so mixing starts with the host alone.
     */
    private void enterRoom() {
        setTRTCCloudParam(definition);
        trtcCloud.enableCustomVideoCapture(mIsCustomCaptureAndRender);
        trtcCloud.enableCustomAudioCapture(false);
        startLocalVideo(true);
        trtcCloud.startLocalAudio();
        setVideoFillMode(true);
        setVideoRotation(true);
        enableAudioHandFree(true);
        enableGSensor(false);
        enableAudioVolumeEvaluation(true);
        enableVideoEncMirror(true);
        setLocalViewMirrorMode(0);
        mRoomMembers.clear();
    }

    /**
     * 开始推流
     */
    private void startRtmpPush() {
        // On the custom path the local renderer is detached from the capture object and registered
        // as the SDK's texture render listener, so the preview is drawn from frames the SDK hands
        // to it.
        if (mIsCustomCaptureAndRender) {
            mCustomCapture.setTestRenderVideoFrame(null);
            trtcCloud.setLocalVideoRenderListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D
                    , TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE, mCustomRender);
        }
        // Enters as a live-scene room; onEnterRoom then shows a toast and clears mixing until a
        // guest arrives.
        trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        pauseReIv.setVisibility(View.VISIBLE);
        pauseReIv.setBackgroundResource(R.drawable.pause_live_icon);
        isPaused = false;
    }

    /**
     * Creates LivePushView only once and hides the TRTC view. initRtmpPush sets livePushView back
     * to null, so after a link-mic setup the next RTMP start builds a fresh one.
     */
    private void initOnlyPushView() {    // 初始化推流组件
        if (livePushView == null) {
            livePushView = new LivePushView((BaseActivity) getActivity(), getActivity().getWindow());
            livePushView.setBeautyContainer(beautyContainer);
        }
        mTcCloudView.setVisibility(View.GONE);
    }

    /**
     * 打赏
     */
    public void setRewardBank(RewardRankResp rewardBankResp) {
        // Replaces the buyer count and the whole rank list with the reply's values.
        buyNum = rewardBankResp.buyNum;
        tvNum.setText(String.valueOf(buyNum));
        rewardRankAdapter.setNewData(rewardBankResp.rewardRank.list);
    }

    /**
     * Converts history messages, walking the input from its last element to its first, so the last
     * one is added first. "text" becomes type 0, "img" becomes type 3 with its URL, and any other
     * type is shown as a reward with the amount in hundredths, e.g. 2050 as 20.5.
     */
    public void setChatMsgs(List<VLiveMsg> vLiveMsgList) {
        if (vLiveMsgList == null || vLiveMsgList.isEmpty()) {
            return;
        }
        List<LiveChatMsg> chatMsgList = new ArrayList<>();
        for (int i = vLiveMsgList.size() - 1; i >= 0; i--) {
            VLiveMsg vLiveMsg = vLiveMsgList.get(i);
            LiveChatMsg chatMsg = new LiveChatMsg();
            chatMsg.type = vLiveMsg.type.equals("text") ? 0 : 1;    // 0 普通消息，1 打赏消息
            chatMsg.avatar = vLiveMsg.sender.avatar;
            chatMsg.name = vLiveMsg.sender.nick;
            if (vLiveMsg.type.equals("img")) {
                chatMsg.type = 3;    // 图片消息
                chatMsg.url = vLiveMsg.payload.url;
                chatMsg.message = "";
            } else {
                chatMsg.message = vLiveMsg.type.equals("text") ? vLiveMsg.payload.text :
                        String.format(getString(R.string.contri_money), df.format(vLiveMsg.payload.amount / 100.0));
            }
            chatMsg.id = String.valueOf(vLiveMsg.sender.uid);
            chatMsgList.add(chatMsg);
        }

        msgList.addAll(chatMsgList);

        updateMsgView();
    }

    /**
     * Recreates the adapter if none exists; a missing RecyclerView only shows a toast.
     */
    private void updateMsgView() {
        if (chatMsgRv == null) {
            ToastUtils.showShort("弹幕控件初始化失败！");
            return;
        } else {
            if (chatMsgAdapter == null) {
                chatMsgAdapter = new ChatMsgAdapter();
                chatMsgRv.setAdapter(chatMsgAdapter);
            }
        }
        // The adapter work is posted to the main looper. msgList always contains at least the
        // notice entry, so the scroll index is at least 0.
        handler.post(() -> {
            chatMsgAdapter.setNewData(msgList);
            chatMsgRv.scrollToPosition(chatMsgAdapter.getData().size() - 1);
        });
    }

    /**
     * Marks the live as running (state 2) and starts the countdown, whose last tick calls
     * liveFunction.startLive.
     */
    public void startLive() {
        liveVisitResp.live.liveState = 2;
        handler.post(countDownRunnable);
    }

    /**
     * State 6 ends the live. The push is destroyed, the flags mark it paused and not started, and
     * the end screen replaces this one.
     */
    public void stopLive() {
        liveVisitResp.live.liveState = 6;
        liveFunction.destroyLive();
        stopPushUrl();
        showEndView();
    }

    /**
     * State 4 marks an interruption. When active, the result is set, the page finishes and the
     * push is torn down. Otherwise the screen stays: the definition control appears and onPause
     * stops the push.
     */
    public void afkLive(boolean isActive) {
        liveVisitResp.live.liveState = 4;
        if (isActive) {
            ((LivePushActivity) getActivity()).setResultActivity(liveVisitResp.live.liveState);
            getActivity().finish();
            liveFunction.destroyLive();
        } else {
            definitionLayout.setVisibility(View.VISIBLE);
            onPause();
            showPauseView(true);
        }
    }

    /**
     * Both implementations route recoveryLive to startLive, so a resume runs the full start again.
     */
    public void gobackLive() {
        liveFunction.recoveryLive();
    }

    /**
     * 每两个打赏一次更新
     */
    private void updateReward() {
        handler.post(giftRun);
    }

    /**
     * Removes any pending tick first, so a second guest joining does not run two counters.
     */
    private void startCountTime() {
        liveTimeHandler.removeCallbacks(countLiveTimeRunnable);
        liveTimeCount = 0;
        liveTimeHandler.post(countLiveTimeRunnable);
    }

    private void endCountTime() {
        liveTimeHandler.removeCallbacks(countLiveTimeRunnable);
        liveTimeCount = 0;
    }


    /**
     * 开始推流
     */
    private void startPushView() {
        // UI for a running push: hides the start button and countdown, sets isLiveStart through
        // showPauseView(false) and shows the pause icon.
        tvStart.setVisibility(View.GONE);
        showPauseView(false);
        rlPause.setVisibility(View.GONE);
        tvCountdown.setVisibility(View.GONE);
        pauseReIv.setBackgroundResource(R.drawable.pause_live_icon);
        pauseReIv.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the live paused and not started; no view changes here.
     */
    private void stopPushUrl() {
        showPauseView(true);
        isPaused = true;
    }

    /**
     * Writes only isLiveStart, inverted, so true means paused and not started.
     */
    private void showPauseView(boolean isPause) {
        isLiveStart = !isPause;
    }


    /**
     * Skips when no server list is known or the current client is already open. The URL carries
     * the trainer id as user name and the session id as password. The join packet and the ping
     * loop start from onOpen, which runs on the client's own thread.
     */
    private void startWss() {

        if (webSockets == null) {
            return;
        }

        if (webSocketClient != null && webSocketClient.getReadyState() == ReadyState.OPEN) {
            return;
        }
        Session session = AccountManager.getInstance().getSession();
        String wss = webSockets.get(wsIndex) + "?version=2&username=r." + session.trainerId + "/android&password=";
        wss = wss + session.id;
        // 地址中带有会话凭证，只记录服务器地址
        Log.i("wssUrl", webSockets.get(wsIndex));
        Log.i("wss", webSockets.get(wsIndex));
        Log.i("wss", "start Connect wss");
        try {
            // Draft_6455 selects the library's standard WebSocket protocol draft.
            webSocketClient = new WebSocketClient(new URI(wss), new Draft_6455()) {
                @Override
                public void onOpen(ServerHandshake serverHandshake) {
                    Log.i("wss", "onOpen: ");
                    sendImMessage(joinPackStr);
                    pingPackage();
                }

                @Override
                public void onMessage(String s) {
                    Log.i("wss", "onTextMessage: " + s);
                    onSocketRsp(s);
                }

                @Override
                public void onClose(int i, String s, boolean b) {
                    // A replaced client that closes late must not wipe the newer one, hence the
                    // identity check.
                    if (webSocketClient == this) {
                        webSocketClient = null;
                    }
                    Log.i("wss", "onClose: " + s);
                }

                @Override
                public void onError(Exception e) {
                    if (webSocketClient == this) {
                        webSocketClient = null;
                    }
                    Log.i("wss", "onError: " + e.getMessage());
                }
            };
        } catch (URISyntaxException e) {
            Log.e("WebSocketConnection", "URISyntaxException: " + e.getMessage());
            return;
        }
        // connect() returns at once; the outcome arrives through onOpen, onError or onClose.
        webSocketClient.connect();
    }

    /**
     * Rotates to the next server and retries after 2 s. With three URLs, index 2 wraps to 0; with
     * one URL it stays at 0.
     */
    private void reConnectWs() {
        if (webSockets != null && webSockets.size() > 1) {
            if (wsIndex < webSockets.size() - 1) {
                wsIndex++;
            } else {
                wsIndex = 0;
            }
        }
        handler.postDelayed(this::startWss, 2000);
    }

    /**
     * Removing first keeps a single ping chain, even though every socket open calls this.
     */
    private void pingPackage() {
        handler.removeCallbacks(pingRun);
        handler.postDelayed(pingRun, 5000);
    }

    /**
     * A send on a socket that is not open schedules a reconnect instead; the message itself is not
     * kept for later.
     */
    private void sendImMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (webSocketClient != null && webSocketClient.getReadyState() == ReadyState.OPEN) {
            try {
                webSocketClient.send(msg);
            } catch (Exception e) {
                Log.i("wss", e.getMessage());
            }
        } else {
            Log.i("wss", "reStart: ");
            reConnectWs();
        }
    }

    /**
     * Runs on the socket thread. join_ack, pong and input that Gson parses to null refresh the
     * heartbeat time. sell, sellout and connect are ignored, and end closes the page. Everything
     * else becomes a LiveChatMsg offered to msgQueue for the Timer to show.
     */
    private void onSocketRsp(String res) {
        ImSendMsg iMsg = new Gson().fromJson(res, ImSendMsg.class);
        if (iMsg == null || iMsg.type.equals("join_ack") || iMsg.type.equals("pong")) {
            lastPongTimeMillis = System.currentTimeMillis();
            return;
        }
        if (iMsg.type.equals("sell") || iMsg.type.equals("sellout")) {
            return;
        }
        if (iMsg.type.equals("end")) {
            getActivity().finish();
            return;
        } else if (iMsg.type.equals("connect")) {
            return;
        } else {
            Log.i("wss", res);
            PayLoad payload = iMsg.payload;
            Sender sender = iMsg.sender;
            LiveChatMsg chatMsg = new LiveChatMsg();
            chatMsg.detail = payload == null ? "" : payload.text;
            chatMsg.url = payload == null ? "" : payload.url;
            // Avatar and id prefer the payload, fall back to the sender, and end up as an empty
            // string when neither exists.
            chatMsg.avatar = payload == null || payload.avatar == null ? sender == null ? "" : sender.avatar : payload.avatar;
            chatMsg.id = payload == null || payload.id == null ? sender == null ? "" : String.valueOf(sender.uid) : payload.id;
            // Rewards show the payload amount in hundredths formatted by df; other types use the
            // payload text.
            chatMsg.message = payload == null ? "" : iMsg.type.equals("reward") ? String.format(getString(R.string.contri_money), df.format(payload.amount / 100.0)) : payload.text;
            if (iMsg.type.equals("mute_g")) {
                chatMsg.name = "";
                chatMsg.message = getString(R.string.muted_msg_s);
                chatMsg.contentColor = getResources().getColor(R.color.c_1890ff);
            } else if (iMsg.type.equals("unmute_g")) {
                chatMsg.name = "";
                chatMsg.message = getString(R.string.unmuted_msg_s);
                chatMsg.contentColor = getResources().getColor(R.color.c_1890ff);
            } else if (iMsg.type.equals("mute")) {
                chatMsg.name = payload == null ? "unknow" : payload.nick;
                chatMsg.message = getString(R.string.muted_msg);
                chatMsg.contentColor = getResources().getColor(R.color.c_1890ff);
            } else if (iMsg.type.equals("unmute")) {
                chatMsg.name = payload == null ? "unknow" : payload.nick;
                chatMsg.message = getString(R.string.unmuted_msg);
                chatMsg.contentColor = getResources().getColor(R.color.c_1890ff);
            } else if (iMsg.type.equals("rtc_reject")) {
                // A missing payload counts as reason 1. Reasons other than 1 or 2 send no
                // broadcast.
                int reason = payload == null ? 1 : payload.reason;
                if (reason == 1) {
                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(new Intent("com.cz.wakkaa.mic.con.reject"));
                } else if (reason == 2) {
                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(new Intent("com.cz.wakkaa.mic.con.timeout"));
                }
            } else if (iMsg.type.equals("rtc_cancel")) {
                LocalBroadcastManager.getInstance(getActivity())
                        .sendBroadcast(new Intent("com.cz.wakkaa.mic.con.cancel"));
            } else {
                chatMsg.name = sender == null ? "" : sender.nick;
            }

            // rtc_reject and rtc_cancel only broadcast; they reach the chat below only if their
            // payload text is non-empty.
            if (iMsg.type.equals("rtc_request")) {
                if (iMsg.payload != null) {
                    chatMsg.name = payload != null ? payload.userNick : "unknow";
                }
                chatMsg.type = 9;    // 连麦申请
                chatMsg.message = getString(R.string.join_request_rtc);
                chatMsg.id = payload != null && payload.userId != null ? payload.userId : "";
                if (msgQueue != null) {
                    msgQueue.offer(chatMsg);
                }
            } else if (iMsg.type.equals("joined")) {
                if (iMsg.payload != null) {
                    chatMsg.name = payload != null ? payload.nick : "unknow";
                }
                chatMsg.type = 2;    // 进入直播间
                chatMsg.message = getString(R.string.join_live);
                chatMsg.contentColor = getResources().getColor(R.color.c_FF5768);
                if (msgQueue != null) {
                    msgQueue.offer(chatMsg);
                }
            } else if (!iMsg.type.equals("lottery")) {    // 抽奖消息不展示
                // Images need a URL. Other messages need non-empty text after the formatting
                // above, so mute notices pass and messages without text are dropped.
                if (iMsg.type.equals("img")) {
                    if (!TextUtils.isEmpty(chatMsg.url)) {
                        chatMsg.type = 3;    // 图片消息
                        chatMsg.message = "";
                        if (msgQueue != null) {
                            msgQueue.offer(chatMsg);
                        }
                    }
                    return;
                }
                if (TextUtils.isEmpty(chatMsg.message)) {
                    return;
                }
                // payload is non-null here, because a null payload leaves the message empty and
                // returned above.
                if (iMsg.type.equals("reward")) {
                    chatMsg.type = 1;    // 打赏消息
                    chatMsg.amount = payload.amount;
                    // Posted to the main looper, where giftRun reads and trims giftList.
                    handler.post(() -> giftList.add(chatMsg));
                } else {
                    chatMsg.type = 0;    // 普通消息
                }
                if (msgQueue != null) {
                    msgQueue.offer(chatMsg);
                }
            }
        }
    }

    /**
     * 初始化中奖滚动View
     *
     * @param chatMsg item
     */
    private void initLotteryRv(LiveChatMsg chatMsg) {
        lotteryRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        BaseQuickAdapter<Winners.Users, BaseViewHolder> adapter = new BaseQuickAdapter<Winners.Users, BaseViewHolder>(0,
                chatMsg.payload.users) {
            @Override
            protected void convert(BaseViewHolder helper, Winners.Users item) {
                ImageLoaderFactory.createDefault().displayCircle(getActivity(), null,
                        item.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
                helper.setText(0, item.nick);
            }
        };
        lotteryRv.setAdapter(adapter);
    }

    /**
     * Opens the end screen for this live id and finishes the push page.
     */
    private void showEndView() {
        LiveEndActivity.start(getActivity(), String.valueOf(liveVisitResp.live.id));
        getActivity().finish();
    }

    public void setShareInfo(ShareInfo shareInfo) {
        ShareDialog shareDialog = ShareDialog.create(shareInfo);
        shareDialog.show(((LivePushActivity) getActivity()).getSupportFragmentManager(), "shareDialog");
    }

    /**
     * A started live asks first and then leaves through afkLive(true). Otherwise the page finishes
     * at once with the current state as result.
     */
    public void onBack() {
        if (isLiveStart) {
            new IosCommonDialog(getActivity(), "确认离开直播间吗？", (dialog, confirmed) -> {
                if (confirmed) {
                    ((LivePushActivity) getActivity()).afkLive(true);
                }
                dialog.dismiss();
            }).setPositiveButton("离开").show();
        } else {
            ((LivePushActivity) getActivity()).setResultActivity(liveVisitResp.live.liveState);
            getActivity().finish();
        }
    }

    /**
     * The dialog gets the live id, the orientation, the link-mic mode and whether the live is
     * running.
     */
    private void showRankDialog() {
        LiveRankDialog dialog = LiveRankDialog.create(((LivePushActivity) getActivity())
                .liveId, 1, isPortrait, liveVisitResp.live.rtcEnabled == 1, isLiveStart);
        dialog.show(((LivePushActivity) getActivity())
                .getSupportFragmentManager(), "liveRankDialog");
    }

    /**
     * The current guest id is passed so the reserve list knows who is linked.
     */
    private void showReserveLinkMic() {
        LiveDetail liveDetail = liveVisitResp.live;
        LiveReserveLinkMicDialog dialog = LiveReserveLinkMicDialog.create(String.valueOf(
                liveVisitResp.live.id), liveDetail, isPortrait, liveVisitResp.live.rtcEnabled == 1, isLiveStart, linkUserId);
        dialog.show(((LivePushActivity) getActivity())
                .getSupportFragmentManager(), "LiveReserveLinkMicDialog");
    }

    /**
     * Leaves the room but restarts the microphone and local preview. Clearing trtcParams makes the
     * next start rebuild the room.
     */
    private void pauseRoom() {
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
            trtcCloud.startLocalAudio();
            startLocalVideo(true);
        }
        if (trtcParams != null) {
            trtcParams = null;
        }
    }

    /**
     * Final teardown. After destroySharedInstance, trtcCloud is null and a new room needs initSDK
     * again.
     */
    private void exitRoom() {
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
            trtcCloud = null;
        }
        if (trtcParams != null) {
            trtcParams = null;
        }
        TRTCCloud.destroySharedInstance();
    }

    /**** rtmp 推流的开始和结束 ****/
    public void setRotationForActivity() {
        if (livePushView != null) {
            livePushView.setRotationForActivity();
        }
    }

    private void pausePushLive() {
        if (livePushView != null) {
            livePushView.stopRTMPPush();
        }
    }

    private void onResumePushLive() {
        if (livePushView != null) {
            livePushView.onResume();
        }
    }

    private void destroyPushLive() {
        if (livePushView != null) {
            livePushView.onDestroy();
        }
    }

    /**
     * Volume evaluation follows the flag's old value, then the flag flips and its new value
     * becomes the mute state. Example: with true, evaluation turns on and muteLocalAudio(false)
     * unmutes; a second call turns evaluation off and muteLocalAudio(true) mutes.
     */
    private void onEnableAudio() {
        enableAudioVolumeEvaluation(bEnableAudio);
        bEnableAudio = !bEnableAudio;
        trtcCloud.muteLocalAudio(bEnableAudio);
    }

    /* 美颜相关代码 */
    private void onChangeBeauty(boolean isBeauty) {
        // Ignored when no SDK instance exists. On uses the smooth style with all three levels at
        // 5; off uses the nature style at 0.
        if (trtcCloud != null) {
            LogUtils.d("levin bBeautyEnable = " + isBeauty);
            if (isBeauty) {
                trtcCloud.setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_SMOOTH, 5, 5, 5);
            } else {
                trtcCloud.setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_NATURE, 0, 0, 0);
            }
        }
    }

    // 多个可调参数的变更接口，可根据实际项目只保留必要项
    @Override
    public void onBeautyParamsChange(BeautySettingPannel.BeautyParams params, int key) {
        // Keys not listed leave the SDK unchanged. Every branch needs trtcCloud, so in plain RTMP
        // mode these changes have no effect here.
        switch (key) {
            case 3: {    //瘦脸
                if (trtcCloud != null) {
                    trtcCloud.setFaceSlimLevel(params.mFaceSlimLevel);
                }
                break;
            }
            case 4: {    //大眼
                if (trtcCloud != null) {
                    trtcCloud.setEyeScaleLevel(params.mBigEyeLevel);
                }
                break;
            }
            case 5: {         //滤镜
                if (trtcCloud != null) {
                    trtcCloud.setFilter(params.mFilterBmp);
                }
                break;
            }
            case 8: {      //绿幕
                if (trtcCloud != null) {
                    trtcCloud.setGreenScreenFile(params.mGreenFile);
                }
                break;
            }
            case 13:    //V脸
                if (trtcCloud != null) {
                    trtcCloud.setFaceVLevel(params.mFaceVLevel);
                }
                break;
            case 14:    //短脸
                if (trtcCloud != null) {
                    trtcCloud.setFaceShortLevel(params.mFaceShortLevel);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flips the local flag after a mute or unmute request, then shows the matching toast and icon.
     */
    public void muteUser() {
        isMuteUser = !isMuteUser;
        int msg = isMuteUser ? R.string.rtc_mute_success : R.string.rtc_un_mute_success;
        showToast(getString(msg));
        muteUserIv.setBackgroundResource(isMuteUser ? R.drawable.muting_icon : R.drawable.rtc_mute_icon);
    }

    /**
     * Only records the state that the settings dialog shows and muteAll reads; the server calls go
     * through the activity.
     */
    public void setGlobalMute() {
        isGlobalMute = true;
    }

    public void setGlobalUnMute() {
        isGlobalMute = false;
    }

    /**
     * Receives TRTC callbacks and applies them to the delegate held by weak reference. onError,
     * onEnterRoom, the video, link and quality handlers check that the reference still resolves.
     */
    private class TRTCCloudListenerImpl extends TRTCCloudListener implements TRTCCloudListener.TRTCVideoRenderListener {
        private WeakReference<LivePushDelegate> mContext;
        private HashMap<String, TestRenderVideoFrame> mCustomRender;

        TRTCCloudListenerImpl(LivePushDelegate activity) {
            super();
            mContext = new WeakReference<>(activity);
            mCustomRender = new HashMap<>(10);
        }

        /**
         * Any SDK error shows the enter-room toast; only the listed code also pauses the live
         * through the activity.
         */
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            LogUtils.d("levin sdk callback onError");
            LivePushDelegate activity = mContext.get();
            if (activity != null) {
                showToast("进入房间失败");
                LogUtils.d("levin onError: " + errMsg + "[" + errCode + "]");
                if (errCode == -3301) {    // 进房失败
                    ((LivePushActivity) getActivity()).afkLive(false);
                }
            }
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            LogUtils.d("levin sdk callback onWarning");
        }

        /**
         * The host is alone at this point, so mixing is cleared.
         */
        @Override
        public void onEnterRoom(long elapsed) {
            LogUtils.d("levin【onEnterRoom】");

            LivePushDelegate activity = mContext.get();
            if (activity != null) {
                showToast("开启直播");
                activity.updateCloudMixtureParams(false);
            }
        }

        @Override
        public void onExitRoom(int reason) {
            LogUtils.d("levin【onExitRoom】");
        }

        /**
         * Records the guest, starts the call timer and the start timestamp, and announces success
         * by local broadcast. It then switches mixing on, with the host on the left and the guest
         * on the right. The guest window is bound with the id plus suffix "0", the same form
         * onUserVideoAvailable uses.
         */
        @Override
        public void onRemoteUserEnterRoom(String userId) {
            super.onRemoteUserEnterRoom(userId);
            LogUtils.d("levin【onRemoteUserEnterRoom】userId:" + userId);
            LivePushDelegate activity = mContext.get();
            activity.linkUserId = userId;
            activity.startCountTime();//直播间连接计时开始
            rtcStartTime = System.currentTimeMillis() + "";
            LocalBroadcastManager.getInstance(CommonUtil.getContext()).sendBroadcast(new Intent("com.cz.wakkaa.mic.con.success"));
            activity.updateCloudMixtureParams(true);
            activity.trtcCloud.showDebugView(activity.iDebugLevel);
            activity.trtcCloud.setDebugViewMargin(userId, new TRTCCloud.TRTCViewMargin(0.0f, 10.0f, 0.1f, 0.0f));
            activity.vUserPushView.setVisibility(View.VISIBLE);
            activity.userPushView.setUserId(userId + "0");
            activity.muteUserIv.setBackgroundResource(R.drawable.rtc_mute_icon);
            activity.msgFLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Runs both for real leaves and for the simulated one from closeMixUpStream. It stops the
         * guest's custom renderer, ends the timer, reports the call once, stops the remote views,
         * drops the guest from the member set, clears mixing and hides the guest window.
         */
        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            super.onRemoteUserLeaveRoom(userId, reason);
            LogUtils.d("levin【onRemoteUserLeaveRoom】userId:" + userId);
            LivePushDelegate activity = mContext.get();
            if (activity.mCustomRemoteRenderMap != null) {
                TestRenderVideoFrame customRemoteRender = activity.mCustomRemoteRenderMap.remove(userId);
                if (customRemoteRender != null) {
                    customRemoteRender.stop();
                }
            }
            activity.endCountTime();//直播间连接断开计时结束
            activity.isMuteUser = false;
            rtcEndTime = System.currentTimeMillis() + "";
            // The times are millisecond strings. The report is sent only when both are set, once a
            // link.
            if (!TextUtils.isEmpty(rtcStartTime) && !TextUtils.isEmpty(rtcEndTime)) {
                ((LivePushActivity) activity.getActivity()).rtcReportConnect(userId, rtcStartTime, rtcEndTime);
                // Clearing the start time keeps a real leave that follows a simulated one from
                // sending a second report.
                rtcStartTime = "";
            }
            activity.trtcCloud.stopRemoteView(userId);
            activity.trtcCloud.stopRemoteSubStreamView(userId);
            activity.mRoomMembers.remove(userId);
            activity.updateCloudMixtureParams(false);
            activity.vUserPushView.setVisibility(View.GONE);

            TestRenderVideoFrame customRender = mCustomRender.get(userId);
            if (customRender != null) {
                customRender.stop();
                mCustomRender.remove(userId);
            }

            // A cross-room link ends only when the leaving user is the one linked.
            if (activity.beingLinkMic && userId.equalsIgnoreCase(activity.mUserIdBeingLink)) {
                activity.stopLinkMic();
            }

            // A real leave clears linkUserId and stops the disconnect retries; the simulated one
            // keeps both, so trtcRunnable goes on asking the server.
            if (reason != DISCONNECT_USER) {
                LogUtils.d("levin -------> DISCONNECT_USER");
                activity.linkUserId = "";
                activity.cancelTrtcTimer();
            }

            // Set on every leave, so a new guest can be invited.
            Constants.isLinkMic = true;
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        }

        /**
         * Tracks guests that publish video in mRoomMembers and refreshes the mixing layout. On the
         * custom path a separate I420 renderer is also started or stopped.
         */
        @Override
        public void onUserVideoAvailable(final String userId, boolean available) {
            LogUtils.d("levin【onUserVideoAvailable】userId: " + userId + " available:" + available);
            LivePushDelegate activity = mContext.get();
            if (activity != null) {
                activity.userPushView.setUserId(userId + "0");
                final TXCloudVideoView renderView = activity.userPushView;

                if (mIsCustomCaptureAndRender) {
                    if (available) {
                        startCustomRender(userId, renderView);
                    } else {
                        stopCustomRender(userId);
                    }
                }

                if (available) {
                    if (mTcCloudView != null) {
                        activity.trtcCloud.startRemoteView(userId, renderView);
                        activity.trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                        activity.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                renderView.setUserId(userId + "0");
                            }
                        });
                    }
                    activity.mRoomMembers.add(userId);
                    // 更新混流
                    activity.updateCloudMixtureParams(true);
                } else {
                    activity.trtcCloud.stopRemoteView(userId);
                    activity.mRoomMembers.remove(userId);
                    // 更新混流
                    activity.updateCloudMixtureParams(false);
                }
            }
        }

        /**
         * The sub stream renders into the same guest view, bound with suffix "2".
         */
        @Override
        public void onUserSubStreamAvailable(final String userId, boolean available) {
            LivePushDelegate activity = mContext.get();
            if (activity != null) {
                if (available) {
                    if (activity.userPushView != null) {
                        final TXCloudVideoView renderView = activity.userPushView;
                        activity.trtcCloud.setRemoteSubStreamViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                        activity.trtcCloud.startRemoteSubStreamView(userId, renderView);
                        activity.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                renderView.setUserId(userId + "2");
                            }
                        });
                    }
                } else {
                    activity.trtcCloud.stopRemoteSubStreamView(userId);
                }
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {

        }

        @Override
        public void onUserEnter(String userId) {

        }

        @Override
        public void onUserExit(String userId, int reason) {

        }

        @Override
        public void onStatistics(TRTCStatistics statics) {
        }

        /**
         * Hides the link loading layer. Success marks the cross-room link active; failure clears
         * the target id and the flag.
         */
        @Override
        public void onConnectOtherRoom(final String userID, final int err, final String errMsg) {
            LivePushDelegate activity = mContext.get();
            if (activity != null) {
                activity.stopLinkMicLoading();
                if (err == 0) {
                    activity.beingLinkMic = true;
                    Toast.makeText(activity.getActivity().getApplicationContext(), "连麦成功", Toast.LENGTH_LONG).show();
                } else {
                    activity.mUserIdBeingLink = "";
                    activity.beingLinkMic = false;
                    Toast.makeText(activity.getActivity().getApplicationContext(), "连麦失败", Toast.LENGTH_LONG).show();
                }

            }
        }

        /**
         * Any disconnect result clears the cross-room link state.
         */
        @Override
        public void onDisConnectOtherRoom(final int err, final String errMsg) {
            LogUtils.d("levin【onDisConnectOtherRoom】");
            final LivePushDelegate activity = mContext.get();
            if (activity != null) {
                activity.mUserIdBeingLink = "";
                activity.beingLinkMic = false;
            }
        }

        @Override
        public void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame) {
            Log.w(TAG, String.format("onRenderVideoFrame userId: %s, type: %d", userId, streamType));
        }

        @Override
        public void onStartPublishCDNStream(int err, String errMsg) {
        }

        @Override
        public void onStopPublishCDNStream(int err, String errMsg) {
        }

        /**
         * Only local quality is checked. Poor gets a milder toast than Bad, Vbad and Down, and
         * better values show nothing.
         */
        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
            LivePushDelegate activity = mContext.get();
            switch (localQuality.quality) {
                case TRTCCloudDef.TRTC_QUALITY_Poor:
                    showToast("当前网络质量差，这将明显降低直播质量，请切换标清模式或一个质量较好的网络");
                    break;
                case TRTCCloudDef.TRTC_QUALITY_Bad:
                case TRTCCloudDef.TRTC_QUALITY_Vbad:
                case TRTCCloudDef.TRTC_QUALITY_Down:
                    showToast("当前网络质量非常差，这将导致直播黑屏或无画面，请切换一个质量较好的网络");
                    break;
                default:
                    break;
            }

        }

        /**
         * Only the first result is used. It cancels the timeout, becomes mQuality for the start
         * and definition checks, and is posted to trtcHandler to show the result dialog; later
         * results are only logged. trtcHandler is null after onDestroy, which the check covers.
         */
        @Override
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult result, int currentCount, int totalCount) {
            super.onSpeedTest(result, currentCount, totalCount);
            // 测速回调结果，用于评估ip质量
            LogUtils.i("wu", "【onSpeedTest】" + "ip = " + result.ip + " | quality = " +
                    result.quality + " | upLostRate = " + result.upLostRate + " | upLostRate = " +
                    result.upLostRate + " | rtt = " + result.rtt + " | finishedCount = " + currentCount +
                    " | totalCount = " + totalCount);

            // 按照ip维度，每次返回一条结果
            if (currentCount == 1 && trtcHandler != null) {
                trtcHandler.removeCallbacks(netTask);
                mQuality = result.quality;
                trtcHandler.sendMessage(trtcHandler.obtainMessage(0, result.quality));
            }
        }
    }

    /**
     * Adds a TextureView to the guest view and registers an I420 byte-array renderer for that
     * user. The renderer is kept in mCustomRemoteRenderMap for stopping later, and the remote
     * stream is started without an SDK view.
     */
    private void startCustomRender(String userID, TXCloudVideoView videoView) {
        TestRenderVideoFrame customRender = new TestRenderVideoFrame(userID, 0);
        TextureView textureView = new TextureView(videoView.getContext());
        videoView.addVideoView(textureView);
        trtcCloud.setRemoteVideoRenderListener(userID
                , TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420
                , TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY
                , customRender);
        customRender.start(textureView);
        mCustomRemoteRenderMap.put(userID, customRender);
        trtcCloud.startRemoteView(userID, null);
    }

    /**
     * Removes and stops the user's custom renderer if one exists, then stops the sub stream view.
     */
    private void stopCustomRender(String userID) {
        TestRenderVideoFrame customRender = mCustomRemoteRenderMap.remove(userID);
        if (customRender != null) {
            customRender.stop();
        }
        trtcCloud.stopRemoteSubStreamView(userID);
    }

    /**
     * Clears both handlers first, so no countdown, gift, ping or speed-test callback runs during
     * teardown, and nulls trtcHandler for onSpeedTest's check. Then it stops the speed test,
     * renderers and capture, destroys the push, closes the socket and cancels the message Timer.
     */
    @Override
    public void onDestroy() {
        hideProgress();
        handler.removeCallbacksAndMessages(null);
        trtcHandler.removeCallbacksAndMessages(null);
        trtcHandler = null;
        if (trtcCloud != null) {
            trtcCloud.stopSpeedTest();
        }
        // 停止渲染并清空渲染列表
        if (mCustomRemoteRenderMap != null) {
            for (TestRenderVideoFrame testRenderVideoFrame : mCustomRemoteRenderMap.values()) {
                if (testRenderVideoFrame != null) {
                    testRenderVideoFrame.stop();
                }
            }
            mCustomRemoteRenderMap.clear();
        }
        if (mCustomCapture != null) {
            mCustomCapture.stop();
        }
        if (mCustomRender != null) {
            mCustomRender.stop();
        }
        if (liveFunction != null) {
            liveFunction.destroyLive();
        }
        if (webSocketClient != null) {
            webSocketClient.close();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        super.onDestroy();

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_live_push;
    }

    // 测速超时，按质量 5 处理
    private Runnable netTask = () -> {
        // Posted 30 s after the speed test starts. It reports through the same message as a real
        // result, but leaves mQuality unchanged.
        trtcCloud.stopSpeedTest();
        trtcHandler.sendMessage(trtcHandler.obtainMessage(0, 5));
    };


    /**
     * Main-looper handler shared by the countdown, gift, ping, reconnect and chat-view posts;
     * onDestroy clears all of them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Countdown value, never reset. Only the first start shows 3, 2, 1; a later startLive call
     * runs liveFunction.startLive on its first tick.
     */
    private int count = 3;
    /**
     * Shows 3, 2 and 1 one second apart, decrementing after each display, and on the tick where
     * count is 0 starts the push.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (count == 0) {
                liveFunction.startLive();
            } else {
                tvStart.setVisibility(View.GONE);
                tvCountdown.setVisibility(View.VISIBLE);
                tvCountdown.setText(String.valueOf(count--));
                tvCountdown.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.count_down_exit));
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Shows at most the two oldest pending gifts every 3 s. The chosen entries are copied before
     * removeAll, because the subList is a view of giftList itself. For example, five pending gifts
     * show the first two and leave three.
     */
    private Runnable giftRun = new Runnable() {
        @Override
        public void run() {
            List<LiveChatMsg> chatMsgs;
            if (giftList.size() > 1) {
                chatMsgs = giftList.subList(0, 2);
            } else {
                chatMsgs = giftList;
            }
            List<LiveChatMsg> data = new ArrayList<>(chatMsgs);
            giftAdapter.setNewData(data);
            handler.postDelayed(giftRun, 3000);
            giftList.removeAll(chatMsgs);
        }
    };

    /**
     * Ticks once a second; DateUtil turns the second count into the displayed time.
     */
    private Runnable countLiveTimeRunnable = new Runnable() {
        @Override
        public void run() {
            liveTimeCount++;
            countTimeTv.setText(DateUtil.convertSecondToMinute(liveTimeCount));
            liveTimeHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Runs every 5 s. If no join_ack or pong arrived in the last 15 s, the client is dropped and
     * the next server is tried; otherwise a ping is sent. Because lastPongTimeMillis starts at 0,
     * the first check after an open passes only if join_ack has already arrived. Each tick also
     * calls the activity's liveVliveMutable.
     */
    private Runnable pingRun = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastPongTimeMillis > 15000) {
                WebSocketClient oldClient = webSocketClient;
                webSocketClient = null;
                if (oldClient != null) {
                    oldClient.close();
                }
                reConnectWs();
            } else {
                sendImMessage("{\"a\":\"ping\"}");
            }
            ((LivePushActivity) getActivity()).liveVliveMutable();
            handler.postDelayed(this, 5 * 1000);
        }
    };

    /*
     * ---美颜模块对接代码---
     */

    //自采集开关，true：自采集请求，false：SDK内部采集请求
    private boolean mIsCustomCaptureAndRender = true;

    /**
     * The MH beauty panel is built only once MHSDK reports isVerEnd(); until then the capture has
     * no beauty manager.
     */
    private void initBeautyView() {
        if (MHSDK.getInstance().isVerEnd()) {
            setBeautyView();
        }
    }

    /**
     * Releases any earlier holder before creating one in beautyContainer. When the panel reports
     * itself hidden, the listener calls show() again.
     */
    private void setBeautyView() {
        LogUtils.d("levin MHSDK.getInstance().isVerifyAccess() = " + MHSDK.getInstance().isVerifyAccess());
        if (beautyViewHolder != null) {
            beautyViewHolder.release();
            beautyViewHolder = null;
        }
        beautyViewHolder = BeautyViewHolderFactory.getBeautyViewHolder(getActivity(), beautyContainer);
        beautyViewHolder.show();
        beautyViewHolder.setEffectListener(this);
        beautyViewHolder.setVisibleListener(visible -> {
            if (!visible) {
                beautyViewHolder.show();
            }
        });

        initMHBeautyManager();
    }

    /**
     * 美颜sdk需要在调用的地方初始化
     */
    private void initMHBeautyManager() {
        // Creates the manager once and hands it to the panel and to the capture object. The
        // capture must already exist, which initSDK ensures by running initCustomCapture first.
        if (mhBeautyManager == null) {
            mhBeautyManager = new MHBeautyManager(getActivity(), true);
            mhBeautyManager.setBeautyDataModel(BeautyDataModel.getInstance());
            if (beautyViewHolder != null) {
                beautyViewHolder.setMhBeautyManager(mhBeautyManager);
            }
        }
        mCustomCapture.setMHBeautyManager(mhBeautyManager);
    }

    private void setTxFilter() {
        BeautyDataModel instance = BeautyDataModel.getInstance();
        int[] beautyList = instance.getCurrentBeautyMap();
        trtcCloud.setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_SMOOTH, beautyList[1], beautyList[0], beautyList[2]);
    }

    /**
     * Filters need mhBeautyManager. PRO_FILTER entries switch by name; others load a bitmap for
     * their enum value.
     */
    @Override
    public void onFilterChanged(FilterBean filterBean) {
        if (mhBeautyManager == null) {
            return;
        }
        FilterEnum filterEnum = filterBean.getFilterEnum();
        if (filterEnum == FilterEnum.PRO_FILTER) {
            // 动态滤镜
            mhBeautyManager.changeDynamicFilter(filterBean.getmFilterName());
        } else {
            // 普通滤镜
            Bitmap filterBitmap = BitmapUtil.getFilterBitmap(getActivity(), filterEnum);
            mhBeautyManager.setFilter(filterBitmap);
        }
    }

    @Override
    public void onMeiBaiChanged(int value) {
        if (mhBeautyManager != null) {
            mhBeautyManager.setSkinWhiting(value);
        }
    }

    @Override
    public void onMoPiChanged(int value) {
        if (mhBeautyManager != null) {
            mhBeautyManager.setSkinSmooth(value);
        }
    }

    @Override
    public void onFengNenChanged(int value) {
        if (mhBeautyManager != null) {
            mhBeautyManager.setSkinTenderness(value);
        }
    }


    /**
     * Resets whitening, smoothing and tenderness to 0 together.
     */
    @Override
    public void onBeautyOrigin() {
        if (mhBeautyManager != null) {
            mhBeautyManager.setSkinWhiting(0);
            mhBeautyManager.setSkinSmooth(0);
            mhBeautyManager.setSkinTenderness(0);
        }

    }

    private void enableVideoEncMirror(boolean bEnable) {
        trtcCloud.setVideoEncoderMirror(bEnable);
    }

    private void setLocalViewMirrorMode(int mode) {
        trtcCloud.setLocalViewMirror(mode);
    }

    private void enableGSensor(boolean bEnable) {
        if (bEnable) {
            trtcCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_UIFIXLAYOUT);
        } else {
            trtcCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
        }
    }

    private void enableAudioVolumeEvaluation(boolean bEnable) {
        if (bEnable) {
            trtcCloud.enableAudioVolumeEvaluation(200);
        } else {
            trtcCloud.enableAudioVolumeEvaluation(0);
        }
    }

    /*************************** 腾讯云混流相关 ****************************/
    private void updateCloudMixtureParams(boolean isMic) {
        // false sends a null config, which clears mixing; true sends a two-column layout of the
        // host and the members.
        if (!isMic) {
            trtcCloud.setMixTranscodingConfig(null);
            return;
        }

        // Portrait mixes to 720x1280 and landscape to 1280x720; the host and guest rectangles
        // below are derived from these sizes.
        int outputWidth = isPortrait ? 720 : 1280;
        int outputHeight = isPortrait ? 1280 : 720;

        TRTCCloudDef.TRTCTranscodingConfig mixTranscodingConfig = new TRTCCloudDef.TRTCTranscodingConfig();
        // 设置云端的混流分辨率
        mixTranscodingConfig.appId = txAppId;//腾讯appId
        mixTranscodingConfig.bizId = txBizid;
        mixTranscodingConfig.videoWidth = outputWidth;
        mixTranscodingConfig.videoHeight = outputHeight;
        mixTranscodingConfig.videoGOP = 2;
        mixTranscodingConfig.videoFramerate = 20;
        mixTranscodingConfig.videoBitrate = 1500;
        mixTranscodingConfig.audioSampleRate = 48000;
        mixTranscodingConfig.audioBitrate = 64;
        mixTranscodingConfig.audioChannels = 2;
        // 混流模式 3：预排版模式
        mixTranscodingConfig.mode = 3;

        // 设置混流后主播的画面位置
        TRTCCloudDef.TRTCMixUser broadCaster = new TRTCCloudDef.TRTCMixUser();
        // Host on the left half. In portrait: x 0, y 180, 360x640. In landscape: x 0, y 0,
        // 640x720.
        broadCaster.userId = trtcParams.userId;
        broadCaster.zOrder = 0;
        broadCaster.x = 0;
        broadCaster.y = isPortrait ? 180 : 0;
        broadCaster.width = outputWidth / 2;
        broadCaster.height = isPortrait ? outputHeight / 2 : outputHeight;
        LogUtils.d("levin broadCaster.width =" + broadCaster.width + " broadCaster.height =" + broadCaster.height);
        mixTranscodingConfig.mixUsers = new ArrayList<>();
        mixTranscodingConfig.mixUsers.add(broadCaster);

        // 设置混流后各个小画面的位置
        for (String value : mRoomMembers) {
            // Every member gets the same right-half rectangle. In portrait: x 360, y 180, 360x640.
            // In landscape: x 640, y 0, 640x720.
            TRTCCloudDef.TRTCMixUser subVideo = new TRTCCloudDef.TRTCMixUser();
            subVideo.userId = value;
            subVideo.zOrder = 1;
            subVideo.x = isPortrait ? outputWidth / 2 : outputWidth / 2;      // 水平偏移支持用于排版
            subVideo.y = isPortrait ? 180 : 0;      // 垂直偏移支持用于排版
            subVideo.width = isPortrait ? outputWidth / 2 : outputWidth / 2;
            subVideo.height = isPortrait ? outputHeight / 2 : outputHeight;
            mixTranscodingConfig.mixUsers.add(subVideo);
        }
        LogUtils.d("levin setMixTranscodingConfig -> config = " + mixTranscodingConfig);
        trtcCloud.setMixTranscodingConfig(mixTranscodingConfig);
    }

    private void updateCloudMixtureParams2(boolean isMic) {
        if (!isMic) {
            trtcCloud.setMixTranscodingConfig(null);
            return;
        }

        int outputWidth = isPortrait ? 720 : 1280;
        int outputHeight = isPortrait ? 1280 : 720;

        TRTCCloudDef.TRTCTranscodingConfig mixTranscodingConfig = new TRTCCloudDef.TRTCTranscodingConfig();

        // 设置云端的混流分辨率
        mixTranscodingConfig.appId = txAppId;//腾讯appId
        mixTranscodingConfig.bizId = txBizid;
        mixTranscodingConfig.videoWidth = outputWidth;
        mixTranscodingConfig.videoHeight = outputHeight;
        mixTranscodingConfig.videoBitrate = 1500;
        mixTranscodingConfig.videoFramerate = 20;
        mixTranscodingConfig.videoGOP = 2;
        mixTranscodingConfig.audioSampleRate = 48000;
        mixTranscodingConfig.audioBitrate = 64;
        mixTranscodingConfig.audioChannels = 2;
        // 混流模式 3：预排版模式
        mixTranscodingConfig.mode = 3;
        // 设置混流后主播的画面位置
        mixTranscodingConfig.mixUsers = new ArrayList<>();
        TRTCCloudDef.TRTCMixUser broadCaster = new TRTCCloudDef.TRTCMixUser();
        broadCaster.userId = trtcParams.userId;
        broadCaster.zOrder = 0;
        broadCaster.x = 0;
        broadCaster.y = isPortrait ? 0 : outputHeight / 4;
        broadCaster.width = outputWidth / 2;
        broadCaster.height = outputHeight / 2;
        broadCaster.roomId = null;
        mixTranscodingConfig.mixUsers.add(broadCaster);

        // 设置混流后各个小画面的位置
        for (String value : mRoomMembers) {
            TRTCCloudDef.TRTCMixUser subVideo = new TRTCCloudDef.TRTCMixUser();
            subVideo.userId = value;
            subVideo.zOrder = 1;
            subVideo.x = outputWidth / 2;
            subVideo.y = 0;
            subVideo.width = outputWidth / 2;
            subVideo.height = outputHeight;
            subVideo.roomId = String.valueOf(trtcParams.roomId);
            mixTranscodingConfig.mixUsers.add(subVideo);
        }

        trtcCloud.setMixTranscodingConfig(mixTranscodingConfig);
    }

    /**
     * 设置画面的填充模式
     */
    private void setVideoFillMode(boolean bFillMode) {
        if (bFillMode) {
            trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        } else {
            trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        }
    }

    /**
     * 设置画面的方向
     */
    private void setVideoRotation(boolean bVertical) {
        if (bVertical) {
            trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
        } else {
            trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_90);
        }
    }

    /**
     * 是否开启音频
     */
    private void enableAudioCapture(boolean bEnable) {
        if (bEnable) {
            trtcCloud.startLocalAudio();
        } else {
            trtcCloud.stopLocalAudio();
        }

    }

    /**
     * 是否开启免提
     */
    private void enableAudioHandFree(boolean bEnable) {
        if (bEnable) {
            trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        } else {
            trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
        }
    }

    /**
     * 显示连麦界面
     */
    private void showLinkMicLayout() {
        FrameLayout pViewLayer = (FrameLayout) rootView.findViewById(R.id.layout_linkmic);
        pViewLayer.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏连麦界面
     */
    private void hideLinkMicLayout() {
        FrameLayout pViewLayer = (FrameLayout) rootView.findViewById(R.id.layout_linkmic);
        pViewLayer.setVisibility(View.GONE);
    }

    /**
     * 启动连麦状态
     */
    private void startLinkMicLoading() {
        FrameLayout pViewLayer = (FrameLayout) rootView.findViewById(R.id.layout_linkmic_loading);
        pViewLayer.setVisibility(View.VISIBLE);
        ImageView pImage = (ImageView) rootView.findViewById(R.id.imageview_linkmic_loading);
        pImage.setImageResource(R.drawable.trtc_linkmic_loading);
        AnimationDrawable drawable = (AnimationDrawable) pImage.getDrawable();
        if (drawable != null) {
            drawable.start();
        }
    }

    /**
     * 停止连麦状态
     */
    private void stopLinkMicLoading() {
        FrameLayout pViewLayer = (FrameLayout) rootView.findViewById(R.id.layout_linkmic_loading);
        pViewLayer.setVisibility(View.GONE);
        ImageView pImage = (ImageView) rootView.findViewById(R.id.imageview_linkmic_loading);
        AnimationDrawable drawable = (AnimationDrawable) pImage.getDrawable();
        if (drawable != null) {
            drawable.stop();
        }
    }

    private void stopLinkMic() {
        trtcCloud.DisconnectOtherRoom();
    }

    /**
     * Rebuilt by every showDefinitionPop; the click listener dismisses the latest one.
     */
    private PopupWindow definitionPop;

    /**
     * Inflates a 70dp-wide focusable popup below the definition control. The empty background
     * drawable lets touches outside dismiss it.
     */
    private void showDefinitionPop() {    //分辨率弹窗
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_definition, null);
        definitionPop = new PopupWindow(view, ConvertUtils.dp2px(70), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        definitionPop.setOutsideTouchable(true);
        definitionPop.setBackgroundDrawable(new ColorDrawable());
        definitionPop.showAsDropDown(definitionLayout, 0, ConvertUtils.dp2px(2));
        view.findViewById(R.id.definition_standard).setOnClickListener(onClickListener);
        view.findViewById(R.id.definition_sd).setOnClickListener(onClickListener);
        view.findViewById(R.id.definition_hd).setOnClickListener(onClickListener);
    }

    /**
     * definition is the code stored in the field (SD, HD or FHD) and def the label shown. The
     * switch applies only on confirm, and goes to the push that matches isNormalLive.
     */
    private void showSwitchDialog(String content, String positive, String definition, String def, int gravity) {
        new IosCommonDialog(getActivity(), content, (dialog, confirmed) -> {
            if (confirmed) {
                this.definition = definition;
                definitionText.setText(def);
                if (isNormalLive) {
                    if (livePushView != null) {
                        livePushView.setVideoBitrate(this.definition);  // 切换普通直播流的推流质量
                    }
                } else {
                    setTRTCCloudParam(definition);                      // 切换快速连麦模式流的推流质量
                }
            }
            dialog.dismiss();
        }).setPositiveButton(positive).setGravity(gravity).show();
    }

    /**
     * Shown when a running link-mic push tries to change definition; confirming pauses through the
     * activity.
     */
    private void pauseDialog() {
        new IosCommonDialog(getActivity(), "改变分辨率前请先暂停直播", (dialog, confirmed) -> {
            if (confirmed) {
                ((LivePushActivity) getActivity()).afkLive(false);
            }
            dialog.dismiss();
        }).setNegativeButton("取消操作").setPositiveButton("暂停直播").show();
    }

    /**
     * 网络质量不满足要求时的提示
     */
    private void showNotSupportDialog(String prompt) {
        // Only the confirm button is shown, and the text is start-aligned.
        new IosCommonDialog(getActivity(), prompt,
                (dialog, confirmed) -> dialog.dismiss()).setNegativeVisible(false).setPositiveButton("我知道了")
                .setGravity(Gravity.START)
                .show();
    }

    /**
     * 显示网络质量测试结果
     */
    private void showNetResultDialog(int quality) {
        // Shows the quality from the speed test or from the netTask timeout.
        NetTestDialog netTestDialog = NetTestDialog.newInstance(quality);
        netTestDialog.show(((LivePushActivity) getActivity()).getSupportFragmentManager(), "NetTestDialog");
    }

    /**
     * Maps the definition code to encoder settings. "FHD" gives 1280x720 at 1800 kbps, "HD"
     * 960x540 at 1200 kbps, and "SD" or any other value 640x360 at 800 kbps, all at 15 fps, with
     * the resolution mode following the orientation.
     */
    private void setTRTCCloudParam(String definition) {
        int videoBitrate = DEFAULT_BITRATE;
        int videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;

        if (definition.equals("FHD")) {
            videoBitrate = 1800;
            videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720;
        } else if (definition.equals("HD")) {
            videoBitrate = 1200;
            videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540;
        } else if (definition.equals("SD")) {
            videoBitrate = DEFAULT_BITRATE;
            videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
        }

        TRTCCloudDef.TRTCVideoEncParam videoEncParam = new TRTCCloudDef.TRTCVideoEncParam();
        // 视频采集分辨率，在自定义视频采集的情况下请正确填写实际的分辨率。
        videoEncParam.videoResolution = videoResolution;
        // 视频采集帧率，在自定义视频采集的情况下请正确填写实际的帧率
        videoEncParam.videoFps = DEFAULT_FPS;              //帧率15fps
        // 视频上行码率，在自定义视频采集的情况下请正确填写实际的码率
        videoEncParam.videoBitrate = videoBitrate;
        // 视频编码的分辨率宽高模式
        // TRTCVideoResolutionModeLandscape = 0 // 横屏分辨率，以 video 分辨率为基准
        // TRTCVideoResolutionModePortrait = 1  // 竖屏分辨率，以 video 分辨率为基准
        videoEncParam.videoResolutionMode = isPortrait ? TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT : TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
        trtcCloud.setVideoEncoderParam(videoEncParam);

        // Qos策略控制
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        // The server controls QoS, with clarity preferred.
        qosParam.controlMode = TRTCCloudDef.VIDEO_QOS_CONTROL_SERVER;
        qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR;
        trtcCloud.setNetworkQosParam(qosParam);

        // The small-stream parameters (160x90 at 100 kbps) are passed only with
        // enableEncSmallVideoStream(false), which keeps that stream off.
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        // 视频采集分辨率，在自定义视频采集的情况下请正确填写实际的分辨率。
        param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_90;
        // 视频采集帧率，在自定义视频采集的情况下请正确填写实际的帧率
        param.videoFps = DEFAULT_FPS;
        // 视频上行码率，在自定义视频采集的情况下请正确填写实际的码率
        param.videoBitrate = 100;
        // 视频编码的分辨率宽高模式
        param.videoResolutionMode = isPortrait ? TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT : TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
        // 关闭小画面编码
        trtcCloud.enableEncSmallVideoStream(false, param);

        // 设置哪一种的大小画面
        trtcCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    /*
     * 直播间分辨率切换
     * */
    private View.OnClickListener onClickListener = v -> {
        // Definition changes are allowed while paused or in plain RTMP mode. A running link-mic
        // push asks the user to pause first and leaves the popup open. HD and FHD need mQuality 1
        // or 2. Choosing HD from SD shows the longer prompt and from FHD the plain one, the view
        // id definition_sd selects FHD, and choosing the current value does nothing.
        int quality = mQuality;
        if (isPaused || isNormalLive) {
            switch (v.getId()) {
                case R.id.definition_standard:    //标清
                    if (!definition.equals("SD")) {
                        showSwitchDialog("是否确定切换当前直播分辨率？", "切换标清", "SD", "标清", Gravity.CENTER);
                    }
                    break;
                case R.id.definition_hd:    //高清
                    if (quality == 1 || quality == 2) {
                        if (definition.equals("SD")) {
                            showSwitchDialog(getResources().getString(R.string.hd_prompt), "仍要选择", "HD", "高清", Gravity.START);
                        } else if (definition.equals("FHD")) {
                            showSwitchDialog("是否确定切换当前直播分辨率？", "切换高清", "HD", "高清", Gravity.CENTER);
                        }
                    } else {
                        String prompt = "您当前网路质量不满足「高清」的最低要求，请切换至高质量网路，切换完成后请重新进入直播间";
                        showNotSupportDialog(prompt);
                    }
                    break;
                case R.id.definition_sd:    //超清
                    if (quality == 1 || quality == 2) {
                        if (!definition.equals("FHD")) {
                            showSwitchDialog(getResources().getString(R.string.sd_prompt), "仍要选择", "FHD", "超清", Gravity.START);
                        }
                    } else {
                        String prompt = "您当前网路质量不满足「超清」的最低要求，请切换至高质量网路，切换完成后请重新进入直播间";
                        showNotSupportDialog(prompt);
                    }
                    break;
                default:
                    break;
            }
            definitionPop.dismiss();
        } else {
            pauseDialog();
        }
    };

}
