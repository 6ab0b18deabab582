/*
 * Runs the trainer's side of a live session screen. setALiveVisit shows the session details and a
 * countdown to the start time, joins a websocket room, starts timers that poll for updates, and
 * loads the first page of chat. It must be called first, because it sets liveDetail, liveId and
 * websockets, which the later handlers read. Chat rows come from paged loads and from websocket
 * frames. Each outgoing text, image or audio message first appears as a local placeholder row
 * tagged with a generated sequence id and kept in fakeDataList. updateChatData or setFailedSend
 * later finds that row by id and sets its status. Slide images are reordered in a drag popup and
 * uploaded one at a time before the list is saved. All network work goes through the host
 * ALivePushActivity, which calls the public methods here with the results.
 */
package com.cz.wakkaa.ui.live.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.LiveShareInfo;
import com.cz.wakkaa.api.live.bean.ALiveMsg;
import com.cz.wakkaa.api.live.bean.ALiveMsgListBean;
import com.cz.wakkaa.api.live.bean.AliResource;
import com.cz.wakkaa.api.live.bean.AliveBottomFuncBean;
import com.cz.wakkaa.api.live.bean.AliveFuncPopBean;
import com.cz.wakkaa.api.live.bean.AlivePicDragBean;
import com.cz.wakkaa.api.live.bean.AliveSendMsgBean;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.api.live.bean.LiveInviteResp;
import com.cz.wakkaa.api.live.bean.LiveRank;
import com.cz.wakkaa.api.live.bean.LiveRewardResp;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.MsgReceiveBean;
import com.cz.wakkaa.api.live.bean.PayloadBean;
import com.cz.wakkaa.api.live.bean.ResourceBean;
import com.cz.wakkaa.api.live.bean.SenderBean;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.live.ALivePushActivity;
import com.cz.wakkaa.ui.live.ALiveShareActivity;
import com.cz.wakkaa.ui.live.adapter.AliveBottomFuncAdapter;
import com.cz.wakkaa.ui.live.adapter.AliveFileDragAdapter;
import com.cz.wakkaa.ui.live.adapter.AliveFuncPopAdapter;
import com.cz.wakkaa.ui.live.adapter.AudioChattingAdapter;
import com.cz.wakkaa.ui.service.OnPlayerEventListener;
import com.cz.wakkaa.ui.service.PlayService;
import com.cz.wakkaa.ui.widget.AliveRecordVoiceView;
import com.cz.wakkaa.ui.widget.ChatRecyclerView;
import com.cz.wakkaa.ui.widget.CircleImageView;
import com.cz.wakkaa.ui.widget.dialog.IosCommonDialog;
import com.cz.wakkaa.utils.BitmapUtil;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.DateUtil;
import com.cz.wakkaa.utils.FileSizeUtil;
import com.cz.wakkaa.utils.GlideEngine;
import com.cz.wakkaa.utils.NetworkImageHolderView;
import com.cz.wakkaa.utils.NetworkUtils;
import com.cz.wakkaa.utils.OSSClientUtil;
import com.cz.wakkaa.utils.ShareHelper;
import com.cz.wakkaa.utils.WebSocketUtil;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import library.common.framework.image.ImageLoaderFactory;
import library.common.framework.ui.widget.ToastHelper;

/**
 * The host activity is cast to ALivePushActivity for every request. Chat paging runs through
 * onLoadMoreRequested, which this class gets by implementing the adapter's load-more listener.
 */
public class ALivePushDelegate extends CommonTitleBarDelegate implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.alive_join_btn)
    Button joinBtn;
    @BindView(R.id.alive_banner_num_tv)
    TextView bannerNumText;
    @BindView(R.id.alive_chat_rv)
    ChatRecyclerView chatRv;
    @BindView(R.id.alive_state_ll)
    LinearLayout stateLayout;
    @BindView(R.id.alive_fold_file_tv)
    TextView foldFileText;
    @BindView(R.id.alive_num_tv)
    TextView numText;
    @BindView(R.id.alive_file_fl)
    FrameLayout fileLayout;
    @BindView(R.id.alive_status_tv)
    TextView statusText;
    @BindView(R.id.alive_name_tv)
    TextView nameText;
    @BindView(R.id.alive_add_file_iv)
    ImageView addFileImage;
    @BindView(R.id.alive_banner)
    ConvenientBanner mBanner;
    @BindView(R.id.alive_bottom_func_rv)
    RecyclerView bottomFuncRv;

    @BindView(R.id.alive_count_time_btn)
    Button countTimeBtn;
    @BindView(R.id.alive_avatar_civ)
    CircleImageView avatarImage;
    @BindView(R.id.alive_answer_user_tv)
    TextView answerUserText;
    @BindView(R.id.alive_data_all_fl)
    FrameLayout dateAllFl;
    @BindView(R.id.alive_play_type_iv)
    ImageView playTypeImage;
    @BindView(R.id.alive_send_msg_rl)
    RelativeLayout sendMsgRl;
    @BindView(R.id.alive_record_bottom_ll)
    LinearLayout recordBottomLl;
    @BindView(R.id.alive_recorded_bottom_ll)
    LinearLayout recordedBottomLl;
    @BindView(R.id.alive_ask_ll)
    LinearLayout askShowLl;
    @BindView(R.id.alive_ask_amount_tv)
    TextView askAmountText;
    @BindView(R.id.alive_ask_logo_iv)
    ImageView askLogoIv;

    @BindView(R.id.alive_chat_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.alive_scoll_play_ll)
    LinearLayout scrollPlayLl;
    @BindView(R.id.alive_bottom_fl)
    FrameLayout bottomFl;
    @BindView(R.id.content_input_et)
    EditText contentInputEt;


    /**
     * The three popups are created on first use and reused afterwards. Their dismiss listeners
     * restore the window alpha that the show methods lower.
     */
    private PopupWindow funPopWindow;
    private PopupWindow filePopWindow;
    private PopupWindow itemFuncPopWindow;
    private LinearLayout userMsgFuncLl;
    private LinearLayout askMsgFuncLl;

    private TextView userAnswerTv;
    private TextView trainerMsgTv;
    private TextView userMsgDeleteTv;
    private TextView userMsgMuteTv;

    private TextView noDataPptTv;
    private AudioChattingAdapter audioChatAdapter;
    private AliveFileDragAdapter fileDragAdapter;
    private AliveFuncPopAdapter aliveFuncPopAdapter;
    private AliveBottomFuncAdapter aliveBottomFuncAdapter;

    /**
     * This single instance is the "rank" header row at adapter index 0. Refreshes put the same
     * object back, so onALiveShareRank can update it through either reference.
     */
    private ALiveMsgListBean headerItem = new ALiveMsgListBean();
    /**
     * Holds the placeholder rows still waiting for a server result. updateChatData and
     * setFailedSend remove an entry once its sequence id is resolved, and reSendData adds it back.
     */
    private List<ALiveMsgListBean> fakeDataList = new ArrayList<>();  // 正在上传的数据

    /**
     * Holds the adapter index of the message being answered. updateChatData marks it replied when
     * the reply comes back.
     */
    private int answerPosition;
    /**
     * These are the drag state of the ask bubble. rawX and rawY hold the last pointer position and
     * are used for per-move deltas. downX and downY hold the press position and are used to tell a
     * tap from a drag.
     */
    private float dX,dY;
    private int rawX, rawY;
    private float newX, newY;
    private float downX, downY;
    /**
     * Holds the inflated content view of itemFuncPopWindow. Its measured height sets the vertical
     * offset of later popups.
     */
    private View msgFunc = null;

    /**
     * Holds the websocket addresses from the visit response. websocketPos indexes it, and onClose
     * moves the index forward.
     */
    private List<String> websockets;     // websocket列表地址
    private List<String> paths;        // 轮播图URL集合
    private List<String> sendPics = new ArrayList<>();     // 本地发送要上传的图片
    private String answerId = "";
    private String liveId;
    /**
     * Holds the paging marker returned by the last chat page and passed back to fetch the next
     * page. An empty marker fetches the first page.
     */
    private String chatMarker;     // 分页标记
    /**
     * Sequence ids of trainer messages sent from here that are still pending, joined with no
     * separator. updateChatData tests membership with contains and removes each id once it is
     * echoed.
     */
    private String sequnceIds = "";

    /**
     * True when the picker was opened from the slide popup, so the chosen images go into the drag
     * list. False when they are to be sent as chat images.
     */
    private boolean isLoadFile;    // 判断是否加载轮播图，轮播图为上传图片
    private boolean isFoldDown;    // 折叠箭头
    private boolean isMuteAll;     // 是否全员禁言
    private boolean isUserLast = false;
    /**
     * True while the adapter holds more than nine rows and the server reports more pages. While it
     * is set, live content frames and new placeholders are not appended.
     */
    private boolean isHasMore;     // 聊天消息是否还有更多
    private boolean isScrollBottom;      // 滚动到底部
    private boolean isAlpha;     // 询问logo透明度
    private boolean isDestory;   // 页面关闭
    /**
     * True when one failed slide image is retried, so uploadPic stops after that image. False for
     * a batch save, which walks on through the list.
     */
    private boolean isSingleUpload;   // 是否单张上传
    /**
     * Index in fileDragAdapter of the slide image being uploaded. uploadPic reads it when the
     * upload result comes back.
     */
    private int currentUpPosition = 0;
    private int websocketPos = 0;
    /**
     * Time of the last text frame or pong. The reconnect watchdog compares it with TIME_OUT.
     */
    private long pongTimeMillis;            //pong的时间
    /**
     * Both values are in milliseconds. A link silent for more than 18000 ms is dropped, and the
     * watchdog runs every 10000 ms.
     */
    private int TIME_OUT = 18000;        //websocket time out
    private int RECONNECT_TIME = 10000;  //websocket 重连检查间隔
    public LiveDetail liveDetail;
    private String endDate;
    private ALiveMsgListBean currentAnswerItem;
    private AliveRecordVoiceView aliveRecordVoiceView;
    public static final int REQUEST_AUDIO = 1200;

    /**
     * Each no-argument Handler binds to the looper of the thread that builds this delegate. Each
     * one drives its own repeating runnable.
     */
    private Handler mTimerHandler = new Handler();
    private Handler mLogoHandler = new Handler();
    private Handler mHandler = new Handler();
    private Handler scHandler = new Handler();
    /**
     * Watchdog that reschedules itself every RECONNECT_TIME until isDestory is set. It drops a
     * connection whose last traffic is older than TIME_OUT, reconnects from the first address when
     * not connected, and otherwise sends a ping.
     */
    private Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            long diff = now - pongTimeMillis;

            // The destroyed check comes before the reschedule at the end, so returning here ends
            // the watchdog loop for good.
            if (isDestory) {
                return;
            }

            // Example: the last pong was at 1000 ms and this check runs at 21000 ms. diff is
            // 20000, which is over 18000, so the connection is closed even though the socket still
            // reports it is open.
            if (WebSocketUtil.getInstance().getWsc().isConnected() && diff > TIME_OUT) {
                WebSocketUtil.getInstance().getWsc().disconnect();
            }
            if (!(WebSocketUtil.getInstance().getWsc().isConnected())) {
                if (websockets.size() > 0) {
                    // The watchdog always restarts from the first address. This is unlike onClose,
                    // which steps through the list.
                    websocketPos = 0;
                    connectWebSocket(websockets.get(websocketPos), String.valueOf(AccountManager.getInstance().getTrainer().id), AccountManager.getInstance().getSession().id, 2);
                }
            } else {
                WebSocketUtil.getInstance().sendPing();
            }
            scHandler.postDelayed(this, RECONNECT_TIME);
        }
    };

    /**
     * Gets its messages through dispatchMessage from the frame handler. That call runs
     * handleMessage at once on the caller's thread instead of queuing it on the main looper.
     */
    private Handler msgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:         // 更新讲师消息
                    MsgReceiveBean sendBean = (MsgReceiveBean) msg.obj;
                    updateChatData(sendBean);
                    break;

                // Global mute or unmute notices are added to the chat as ordinary rows.
                case 2:
                    MsgReceiveBean muteBean = (MsgReceiveBean) msg.obj;
                    if (muteBean.getType().equals("mute_g")) {
                        getString(R.string.muted_msg_s);
                    } else {
                        getString(R.string.alive_un_mute_success);
                    }
                    // Passing false skips the duplicate-id scan, so every such notice is appended.
                    formateUiData(muteBean, false);
                    break;

                case 3:             // 更新提问消息
                    MsgReceiveBean reWardIncom = (MsgReceiveBean) msg.obj;
                    initAskFlow(reWardIncom);
                    break;

                case 4:             // 更新其他消息
                    MsgReceiveBean incom = (MsgReceiveBean) msg.obj;
                    formateUiData(incom, false);
                    break;

                case 5:
                    MsgReceiveBean revoke = (MsgReceiveBean) msg.obj;
                    revokeData(revoke);
                    break;

                // A reply to an ask is appended with a duplicate check. Then the row that asked is
                // found by id and marked replied.
                case 6:
                    MsgReceiveBean hasAnswerd = (MsgReceiveBean) msg.obj;
                    formateUiData(hasAnswerd, true);
                    updateUiAns(hasAnswerd.getReplyTo().getId());
                    break;
            }
        }
    };

    /**
     * Every 12 seconds it asks the host for the share ranking (up to 10 entries) and the mutable
     * session data. The first run is scheduled 5 seconds after setALiveVisit.
     */
    private Runnable refreshLiveMutable = new Runnable() {
        @Override
        public void run() {
            if (isDestory) return;

            ((ALivePushActivity) getActivity()).onALiveShareRank(liveId, "", 10);
            ((ALivePushActivity) getActivity()).onALiveMuteAble(liveId);
            mTimerHandler.postDelayed(this, 12 * 1000);
        }
    };

    /**
     * Redraws the countdown once a minute and stops rescheduling once getLiveTime reports the
     * start time has passed.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            String currentTime = DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");

            boolean isCount = getLiveTime(currentTime);
            if (isCount) {
                mHandler.postDelayed(this, 60000);
            }
        }
    };

    /**
     * Lets the slide grid be reordered by long-press drag. Grid layouts may drag in all four
     * directions, while linear layouts only move up and down. The swipe flags are 0, so items
     * cannot be swiped away.
     */
    private ItemTouchHelper mItemHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Adjacent swaps carry the dragged item step by step. Example: moving 1 to 3 swaps
            // (1,2) and then (2,3), so the item lands at 3 and the items in between shift back by
            // one.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(fileDragAdapter.getData(), i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(fileDragAdapter.getData(), i, i - 1);
                }
            }
            fileDragAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // The row is tinted grey for as long as it is dragged. clearView sets the colour back
            // to 0 (transparent) and rebinds every row once the drag ends.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setBackgroundColor(0);
            fileDragAdapter.notifyDataSetChanged();
        }
    });

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        // The looping banner reports ever-growing positions, so the index is folded back modulo
        // the slide count. Example: with 3 slides, position 7 gives 1 and the label reads "2/3".
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int toRealPos = 0;
            if (position != 0) {
                toRealPos = position % paths.size();
            }
            bannerNumText.setText(String.format(Locale.CHINA, "%d/%d", (toRealPos + 1), paths.size()));
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Makes the ask logo blink by flipping its alpha between 0.5 and 1 every second. showQAList
     * stops it.
     */
    private Runnable refreshAskLogo = new Runnable() {
        @Override
        public void run() {
            if (isDestory) return;

            isAlpha = !isAlpha;
            askLogoIv.setAlpha(isAlpha ? 0.5f : 1);
            mLogoHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_alive_push;
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
    }

    /**
     * The back button gives the current liveState to the host before it finishes the activity.
     */
    @Override
    public void initWidget() {
        super.initWidget();

        setTitleBackgroundColor(getResources().getColor(android.R.color.black));
        setTitleColor(android.R.color.white);
        setIvLeft(R.drawable.ic_back_white_24dp);
        setCommonTitleColor(getResources().getColor(android.R.color.black));
        setLineVisibility(View.GONE);
        setBackListenter(view -> {
            ((ALivePushActivity) getActivity()).setResultActivity(liveDetail.liveState);
            getActivity().finish();
        });

        // initEvent registers the player listener through initService. The bottom bar handlers
        // need aliveRecordVoiceView, which initRecordView creates.
        initReView();
        initChatScollView();
        initRecordView();
        initBottomFuncRv();
        initEvent();
    }

    /**
     * Entry point once the visit response arrives. liveState uses the codes read by converState: 1
     * not started, 2 started, 4 paused, 6 ended.
     */
    public void setALiveVisit(LiveVisitResp resp) {
        setTitle(resp.live.title);

        liveDetail = resp.live;
        int liveState = liveDetail.liveState;
        // A mute value of 1 means the whole room is muted. This flag picks the labels and icons of
        // the function popup and which mute call is made.
        isMuteAll = liveDetail.mute == 1;
        Glide.with((FragmentActivity) getActivity()).load(liveState == 1 ? R.drawable.add_banner_bk : R.drawable.click_bottom_add_file).into(addFileImage);

        liveId = String.valueOf(liveDetail.id);
        Trainer trainer = liveDetail.trainer;
        ImageLoaderFactory.createDefault().displayCircle(
                getActivity(), avatarImage, trainer.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
        nameText.setText(trainer.name);
        numText.setText(getString(R.string.people, liveDetail.buyNum));
        statusText.setText(converState(liveState));
        statusText.setTextColor(liveState == 1 ? getResources().getColor(R.color.c_999999) : getResources().getColor(R.color.c_1890ff));
        // paths is rebuilt on every call, and the banner is only set up when the response carries
        // slides.
        paths = new ArrayList<>();
        if (resp.ppt != null && !resp.ppt.isEmpty()) {
            paths.addAll(resp.ppt);
            showBanner();
        }

        // 为计算时间作准备
        endDate = DateUtil.formateGrenLocalData(liveDetail.startAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm:ss");
        String currentTime = DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");

        // getLiveTime also writes the countdown text. true means the start time is still ahead.
        boolean isLive = getLiveTime(currentTime);
        if (isLive) {
            // A zero delay draws the first tick on the next loop pass. The task then repeats every
            // minute by itself.
            mHandler.postDelayed(countdownTask, 0);
            countTimeBtn.setVisibility(View.VISIBLE);
        } else {
            countTimeBtn.setVisibility(View.GONE);
        }

        // Hides the bottom input area once the session has ended (state 6).
        bottomFl.setVisibility(liveState == 6 ? View.GONE : View.VISIBLE);

        // Before the start, the add-slide image and the join button are active. In every other
        // state the session counts as live at once, and startALive(true) skips the start request.
        if (liveState == 1) {                // 未开始
            addFileImage.setOnClickListener(view -> showFileAdd());
            joinBtn.setOnClickListener(view -> startALive(false));
        } else {                   // 其它流程以下暂定直播
            mHandler.removeCallbacks(countdownTask);
            addFileImage.setOnClickListener(null);
            startALive(true);      // 直接进人直播流程
        }

        websockets = resp.websockets;
        // connectWebsocket also starts the watchdog, so this call must follow the assignment of
        // websockets.
        connectWebsocket();

        // 定时更新直播信息
        mTimerHandler.postDelayed(refreshLiveMutable, 5 * 1000);

        // 获取聊天消息
        getCharMsgs(chatMarker);
    }

    /**
     * Connects to the address at websocketPos, wrapping back to 0 if the index is past the end,
     * and schedules the watchdog. Nothing happens when the list is empty.
     */
    private void connectWebsocket() {
        if (websockets.size() != 0) {
            if (websocketPos > websockets.size() - 1) websocketPos = 0;
            connectWebSocket(websockets.get(websocketPos), String.valueOf(AccountManager.getInstance().getTrainer().id), AccountManager.getInstance().getSession().id, 2);
            scHandler.postDelayed(reconnect, RECONNECT_TIME);
        }
    }

    /**
     * wsUri websocket地址
     */
    private void connectWebSocket(String wsUri, String username, String password, int version) {
        // Adds the credentials as query parameters. Example: for trainer id 42 the address gets
        // "?username=r.42/android&password=" plus the session id plus "&version=2".
        if (isDestory) return;

        Log.e("ALivePushDelegate", "【connectWebSocket】连接 wsUri = " + wsUri);
        wsUri = wsUri + "?username=r." + username + "/android&password=" + password + "&version=" + version;

        WebSocketUtil.getInstance().connect(wsUri, new WebSocketUtil.WSCHandler() {
            @Override
            public void onOpen() {
                Log.e("ALivePushDelegate", "【connectWebSocket】【onOpen】连接成功....");

                // Once the socket opens, it joins the room named by liveId with a JSON join
                // action. The handler passed to sendMessage is the one that then receives every
                // room frame.
                String room = liveId;
                String message = "{ \"a\": \"join\",\"p\": {\"room\": \"" + room + "\"}}";
                sendMessage(message);
            }

            @Override
            public void onClose(int code, String reason) {
                Log.e("ALivePushDelegate", " 【connectWebSocket】【onClose】code:" + code + ", reason:" + reason);
                // 连接断开后尝试列表中的下一个websocket地址
                websocketPos++;

                if (websockets != null && websocketPos < websockets.size()) {
                    connectWebSocket(websockets.get(websocketPos), String.valueOf(AccountManager.getInstance().getTrainer().id), AccountManager.getInstance().getSession().id, 2);
                }
            }

            @Override
            public void onTextMessage(String payload) {
            }

            @Override
            public void onBinaryMessage(byte[] payload) {
            }

            @Override
            public void onPongMessage() {
            }
        });
    }

    /**
     * Sends a frame and registers the handler for incoming traffic. Text frames are parsed into
     * MsgReceiveBean and routed by ask flag and type to msgHandler.
     */
    private void sendMessage(String message) {
        WebSocketUtil.getInstance().sendMessage(message, new WebSocketUtil.WSCHandler() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onTextMessage(String payload) {
                // Any text frame counts as proof that the link is alive, just like a pong, and
                // holds off the watchdog's timeout.
                pongTimeMillis = System.currentTimeMillis();

                MsgReceiveBean bean = new Gson().fromJson(payload, MsgReceiveBean.class);
                // Frames that arrive after destruction are parsed but then dropped.
                if (isDestory) return;

                String type = "";
                if (bean == null || TextUtils.isEmpty(bean.getType())) {
                    return;
                }
                // One Message object is reused for each dispatch below. Its what field is simply
                // overwritten, since dispatchMessage handles each one before the next change.
                Message message = new Message();
                // An ask frame is dispatched as 3 but not returned, so it also goes through the
                // type switch below. A reply to an ask is dispatched as 6 and ends processing
                // here.
                if (bean.getAsk() == 1) {
                    message.what = 3;
                    message.obj = bean;
                    msgHandler.dispatchMessage(message);
                } else {
                    if (bean.getReplyTo() != null && bean.getReplyTo().getAsk() == 1) {
                        message.what = 6;
                        message.obj = bean;
                        msgHandler.dispatchMessage(message);
                        return;
                    }
                }

                type = bean.getType();
                switch (type) {
                    case "reward":                         // 赏
                        message.what = 4;
                        message.obj = bean;
                        msgHandler.dispatchMessage(message);
                        break;

                    case "img":                            // 图片
                    case "text":                           // 文本
                    case "audio":                          // 语音
                        // Content frames are dropped while older pages are still unloaded, so the
                        // visible list is not extended out of order.
                        if (isHasMore) return;

                        message.what = 1;
                        message.obj = bean;
                        msgHandler.dispatchMessage(message);
                        break;

                    case "mute_g":                                        // 禁言
                    case "unmute_g":                                      // 解除禁言
                        message.what = 2;
                        message.obj = bean;
                        msgHandler.dispatchMessage(message);
                        break;

                    // Types not listed here are ignored.
                    case "revoke":
                        message.what = 5;
                        message.obj = bean;
                        msgHandler.dispatchMessage(message);
                        break;
                }
            }

            @Override
            public void onBinaryMessage(byte[] payload) {
            }

            @Override
            public void onPongMessage() {
                pongTimeMillis = System.currentTimeMillis();
            }

            @Override
            public void onClose(int code, String reason) {
            }
        });
    }

    /**
     * 撤回的聊天消息
     */
    private void revokeData(MsgReceiveBean bean) {
        String id = bean.getPayload().getId();
        if (TextUtils.isEmpty(id)) return;

        for (int i = 0; i < audioChatAdapter.getData().size(); i++) {
            if (id.equals("" + audioChatAdapter.getData().get(i).getId())) {
                audioChatAdapter.remove(i);
                return;
            }
        }
    }

    /**
     * 更新回复的数据
     */
    private void updateUiAns(int msgId) {
        for (int i = 0; i < audioChatAdapter.getData().size(); i++) {
            if (audioChatAdapter.getData().get(i).getId() == msgId) {
                audioChatAdapter.getData().get(i).setReplied(1);
                audioChatAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * The header row is added before any message, which keeps the rank header at index 0.
     * loadMoreEnd stops paging until the first page response turns it back on.
     */
    private void initReView() {
        chatRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        audioChatAdapter = new AudioChattingAdapter(new ArrayList<>());

        audioChatAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        chatRv.setAdapter(audioChatAdapter);
        ((SimpleItemAnimator) chatRv.getItemAnimator()).setSupportsChangeAnimations(false);
        audioChatAdapter.setOnLoadMoreListener(this, chatRv);
        audioChatAdapter.addData(getHeaderData());
        audioChatAdapter.loadMoreEnd();

        audioChatAdapter.setIOnItemListener(new AudioChattingAdapter.IOnItemClickListener() {
            @Override
            public void IOnReSend(int audioPosition) {                  // 重新上传
                // Messages cannot be resent once the session has ended.
                if (liveDetail.liveState == 6) return;

                // A true flag from the dialog callback starts the resend. Unlike the start dialog,
                // this one is dismissed only in that branch.
                new IosCommonDialog(getActivity(), getString(R.string.alive_re_send_msg), (dialog, isCancle) -> {
                    if (isCancle) {
                        if (getNetWork()) { // 发送失败重发
                            reSendData(audioChatAdapter.getData().get(audioPosition));
                        } else {
                            ToastHelper.showToast(getActivity(), getString(R.string.network_not_stable));
                        }
                        dialog.dismiss();
                    }
                }).show();
            }

            @Override
            public void IOnPicClick(String path, int audioPosition) {            // 图片
                if (aliveRecordVoiceView.isRecording()) {
                    ToastHelper.showToast(getActivity(), getResources().getString(R.string.recording_can_not_func));
                    return;
                }
                // 底部按钮还原
                isShowMsgRecord(false, false);

                // Looks up the image's index in the adapter's picture list, so the viewer opens on
                // the tapped image.
                int position1 = audioChatAdapter.getPicList().indexOf(path);
                ((ALivePushActivity) getActivity()).onShowPicDialog(position1, audioChatAdapter.getPicList());
            }

            @Override
            public void IOnAudoiClick(int audioPosition, boolean isAudio) {                 // 语音
                if (aliveRecordVoiceView.isRecording()) {
                    ToastHelper.showToast(getActivity(), getResources().getString(R.string.recording_can_not_func));
                    return;
                }
                // The play queue holds only the audio rows, in list order. audioPosition is still
                // the adapter index and is used to find the tapped row.
                initService();
                List<ALiveMsgListBean> playList = new ArrayList<>();
                for (int i = 0; i < audioChatAdapter.getData().size(); i++) {
                    ALiveMsgListBean musicBean = audioChatAdapter.getData().get(i);
                    if (musicBean.getType().equals("audio")) {
                        playList.add(musicBean);
                    }
                }
                audioPlayFlow(audioPosition, playList);
            }


            @Override
            public void IOnLongClick(int audioPosition, View view, boolean isUser) {          // 长按消息功能项
                if (aliveRecordVoiceView.isRecording()) {
                    ToastHelper.showToast(getActivity(), getResources().getString(R.string.recording_can_not_func));
                    return;
                }
                // Message actions are not allowed before the start. The trainer is offered to
                // start the session instead.
                if (liveDetail.liveState == 1) {               // 如果未开始直播，不让操作聊天消息
                    isStartLive();
                    return;
                }

                // 用户长按，请求观众详情
                if (isUser) {
                    ((ALivePushActivity) getActivity()).onALiveAudienceInfo(
                            liveId, String.valueOf(audioChatAdapter.getItem(audioPosition).getSender().getUid()), view, audioPosition, isUser);
                } else {
                    showPopMsgFunc(view, audioPosition, isUser, false);
                }
            }

            @Override
            public void IOnItemViewClick() {        // 点击消息列表隐藏底部按钮
                if (aliveRecordVoiceView.isRecording()) {
                    ToastHelper.showToast(getActivity(), getResources().getString(R.string.recording_can_not_func));
                    return;
                }
                boolean isRecording = aliveRecordVoiceView.isRecording();
                if (isRecording) return;
                isShowMsgRecord(false, false);
            }

            @Override
            public void IOnMoreClick() {            // 分享更多
                if (aliveRecordVoiceView.isRecording()) {
                    ToastHelper.showToast(getActivity(), getResources().getString(R.string.recording_can_not_func));
                } else {
                    Intent intent = new Intent(getActivity(), ALiveShareActivity.class);
                    intent.putExtra("liveId", liveId);
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public void IOnInviteClick() {          // 邀请
                if (aliveRecordVoiceView.isRecording()) {
                    ToastHelper.showToast(getActivity(), getResources().getString(R.string.recording_can_not_func));
                } else {
                    onInvite();
                }
            }
        });
    }

    private void initChatScollView() {
        // Shows a jump-to-playing bar when the playing audio row is out of view. Example: the
        // first visible row is 10. Row 17 (past 10+5) shows the bar with a down arrow. Row 8 shows
        // it with an up arrow. Row 10 hides it.
        chatRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (PlayService.getPlayService().isPlaying()) {
                    int uiPosition = PlayService.getPlayService().getPlayingMusic().getUiPosition();

                    if (firstVisibleItemPosition != uiPosition) {
                        if (uiPosition > firstVisibleItemPosition + 5 || uiPosition < firstVisibleItemPosition) {
                            scrollPlayLl.setVisibility(View.VISIBLE);
                        }

                        playTypeImage.setBackgroundResource(uiPosition < firstVisibleItemPosition ?
                                R.mipmap.scroll_play_up : R.mipmap.scroll_play_down);
                    } else {
                        scrollPlayLl.setVisibility(View.GONE);
                    }
                } else {
                    scrollPlayLl.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 重新发送消息
     */
    private void reSendData(ALiveMsgListBean bean) {
        AliveSendMsgBean sendBean = null;
        if (bean.getType().equals("text")) {
            sendBean = new AliveSendMsgBean(bean.getPayload().getText(), false);
        } else if (bean.getType().equals("img")) {
            String urlPath = bean.getPayload().getImg();
            if (!Patterns.WEB_URL.matcher(urlPath).matches()) {
                uploadSendPicPath(urlPath, bean.getSequenceId(), true);
                fakeDataList.add(bean);
                return;
            } else {
                sendBean = new AliveSendMsgBean(urlPath);
            }
        } else {
            String audioPath = bean.getPayload().getAudio().getUrl();
            if (!Patterns.WEB_URL.matcher(audioPath).matches()) {
                uploadAudioRes(audioPath, bean.getPayload().getAudio().getDuration(), bean.getSequenceId());
                fakeDataList.add(bean);
                return;
            } else {
                ResourceBean resource = bean.getPayload().getAudio();
                sendBean = new AliveSendMsgBean(resource);
            }
        }

        Gson gson = new Gson();
        ((ALivePushActivity) getActivity()).onSendALiveMsg(liveId, gson.toJson(sendBean), !TextUtils.isEmpty(answerId), answerId, bean.getSequenceId());
        fakeDataList.add(bean);
    }

    /**
     * Registers the player callbacks that mirror play state into the chat rows. Audio clicks
     * register them again, so the latest listener replaces the earlier one.
     */
    private void initService() {
        PlayService.getPlayService().setOnPlayEventListener(new OnPlayerEventListener() {
            @Override
            public void onMusicListUpdate() {

            }

            @Override
            public void onChange(ALiveMsgListBean bean) {
                // 列表正在计算布局时不刷新
                if (!chatRv.isComputingLayout()) {
                    audioChatAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPlayerStart() {
                ALiveMsgListBean music = PlayService.getPlayService().getPlayingMusic();
            }

            @Override
            public void onPlayerPause() {
                ALiveMsgListBean music = PlayService.getPlayService().getPlayingMusic();
                music.setPlay(false);
                audioChatAdapter.setCurrentId(music.getId());
                audioChatAdapter.setCurrentItem(music);
                audioChatAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPublish(int progress) {
                int currentPos = 0;
                boolean isPlaying = false;
                // A progress of -300 writes position 0 and not-playing into the row. Other values
                // read the live position, which is divided by 1000 before it is stored. For
                // example, 12500 is stored as 12.
                if (progress != -300) {
                    currentPos = PlayService.getPlayService().getCurrentPlayPosition();
                    isPlaying = PlayService.getPlayService().isPlaying();
                }
                ALiveMsgListBean music = PlayService.getPlayService().getPlayingMusic();
                music.setCurrentProgress(currentPos / 1000);
                audioChatAdapter.setCurrentId(music.getId());
                music.setPlay(isPlaying);

                audioChatAdapter.setCurrentItem(music);
                // Only the playing row is redrawn. It is found by the uiPosition stored on the
                // bean.
                audioChatAdapter.notifyItemChanged(music.getUiPosition());
            }

            @Override
            public void onBufferingUpdate(int progress) {
            }

            @Override
            public void onTimer(long remain) {

            }
        });
    }

    /**
     * Loads the audio-only queue into the player, finds the tapped item's index in that queue and
     * plays it. Rows with uploadStatus 2 are also reported to the host as read.
     */
    private void audioPlayFlow(int audioPosition, List<ALiveMsgListBean> playList) {
        PlayService.getPlayService().setPlayList(playList);
        ALiveMsgListBean musicBean = audioChatAdapter.getData().get(audioPosition);
        int sortPlayId = sortPlayPosition(musicBean.getId());
        playMusic(musicBean, sortPlayId, audioPosition);

        if (musicBean.getUploadStatus() == 2) {
            ((ALivePushActivity) getActivity()).onALiveReadMsg(liveId, String.valueOf(musicBean.getId()));
        }
    }

    /**
     * 排序数据
     */
    private int sortPlayPosition(int itemId) {
        if (itemId == 0) return 0;
        int position = 0;
        List<ALiveMsgListBean> songs = PlayService.getPlayService().getmMusicList();
        for (int i = 0; i < songs.size(); i++) {
            if (itemId == songs.get(i).getId()) {
                position = i;
                break;
            }
        }
        return position;
    }


    /**
     * With nothing loaded it starts the given track and redraws one row. With a different track
     * playing it switches. With the same track it toggles pause through sameIdMp3.
     */
    private void playMusic(ALiveMsgListBean musicBean, int playPosition, int uiPosition) {
        PlayService.getPlayService().setCurrentPosition(playPosition);
        if (PlayService.getPlayService().getPlayingMusic() == null) {
            PlayService.getPlayService().play(musicBean);
            audioChatAdapter.setCurrentItem(musicBean);
            audioChatAdapter.notifyItemChanged(uiPosition);
            return;
        }

        // 播放音乐
        if (PlayService.getPlayService().getPlayingMusic().getId() != musicBean.getId()) {
            // 点击不同ID的音乐
            PlayService.getPlayService().play(musicBean);
            audioChatAdapter.setCurrentItem(musicBean);
            audioChatAdapter.setCurrentId(musicBean.getId());
        } else { //当前播放同一个音频
            sameIdMp3(musicBean, uiPosition);
        }
        audioChatAdapter.notifyDataSetChanged();
    }

    // 点击正在播放的音乐
    private void sameIdMp3(ALiveMsgListBean aliveMsgBean, int uiPosition) {
        ALiveMsgListBean currentMusic = PlayService.getPlayService().getPlayingMusic();

        if (PlayService.getPlayService().isPlaying()) {
            currentMusic.setPlay(false);
            PlayService.getPlayService().pause();
        } else {
            currentMusic.setPlay(true);
            PlayService.getPlayService().play(currentMusic);
        }
        audioChatAdapter.getData().get(uiPosition).setPlay(currentMusic.isPlay());
        audioChatAdapter.setCurrentItem(currentMusic);
        audioChatAdapter.notifyItemChanged(uiPosition);
    }

    /**
     * Asks for confirmation and then starts the session with a request to the server. The dialog
     * is dismissed whichever way it was answered.
     */
    private void isStartLive() {
        new IosCommonDialog(getActivity(), getString(R.string.start_live_right_now), (dialog, isCancle) -> {
            if (isCancle) {
                startALive(false);
            }
            dialog.dismiss();
        }).show();
    }

    /**
     * false means the start request is sent to the server. true is used when the session is
     * already live and only the UI must change. In both cases the input bar appears, the pre-start
     * panel hides and the countdown stops.
     */
    private void startALive(boolean isClick) {
        if (!isClick) {        // 通知服务器直播开始
            ((ALivePushActivity) getActivity()).onStartLive(liveId, null);
        }
        bottomFuncRv.setVisibility(View.VISIBLE);
        stateLayout.setVisibility(View.GONE);
        mHandler.removeCallbacks(countdownTask);
    }

    /**
     * 计算倒计时
     */
    private boolean getLiveTime(String currentTime) {
        long longTime = DateUtil.minuteOfTwo(currentTime, endDate);
        if (longTime > 0) {
            long distanceDay = longTime / TimeUnit.DAYS.toSeconds(1);
            long distanceHour = longTime % TimeUnit.DAYS.toSeconds(1) / TimeUnit.HOURS.toSeconds(1);
            long distanceMin = longTime % TimeUnit.HOURS.toSeconds(1) / TimeUnit.MINUTES.toSeconds(1);
            long distanceSecond = longTime % TimeUnit.MINUTES.toSeconds(1);

            if (distanceDay > 0) {
                countTimeBtn.setText(String.format(getResources().getString(R.string.alive_before_time_formate),
                        String.format(getResources().getString(R.string.alive_formate_day_hour), String.valueOf(distanceDay), String.valueOf(formateTime(distanceHour)))));
            } else if (distanceHour > 0) {
                countTimeBtn.setText(String.format(getResources().getString(R.string.alive_before_time_formate),
                        String.format(getResources().getString(R.string.alive_formate_hour_minit), String.valueOf(formateTime(distanceHour)), String.valueOf(formateTime(distanceMin)))));
            } else {
                countTimeBtn.setText(String.format(getResources().getString(R.string.alive_before_time_formate),
                        String.format(getResources().getString(R.string.alive_formate_minit_mils), "" + formateTime(distanceMin), "" + formateTime(distanceSecond))));
            }
        } else {
            countTimeBtn.setVisibility(View.GONE);
            // If the start time has passed but the session has not started, the join button
            // switches to the delayed label and the blue background.
            if (liveDetail.liveState == 1) {
                joinBtn.setText(getResources().getString(R.string.alive_live_delay));
                joinBtn.setBackgroundResource(R.drawable.solid_gradient_blue);
            }
        }

        return longTime > 0;
    }

    /**
     * 格式化时间
     */
    private String formateTime(long time) {
        String content = "" + time;
        if (time < 10) {
            content = "0" + time;
        }
        return content;
    }

    /**
     * The popup is built once, but its click listeners are bound again on every call so they
     * capture the current position and mute state. The answer row only appears for ask messages.
     */
    private void showPopMsgFunc(View view, int position, boolean isUser, boolean isMute) {
        if (itemFuncPopWindow == null) {
            msgFunc = LayoutInflater.from(getActivity()).inflate(R.layout.pop_alive_item_func, null);
            itemFuncPopWindow = new PopupWindow(msgFunc, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            initMsgFuncView(msgFunc);
            itemFuncPopWindow.setAnimationStyle(R.style.pw_animation);
            itemFuncPopWindow.setFocusable(true);
            itemFuncPopWindow.setTouchable(true);
            itemFuncPopWindow.setBackgroundDrawable(new BitmapDrawable());
            itemFuncPopWindow.setOutsideTouchable(true);
            itemFuncPopWindow.setOnDismissListener(() -> setBackgroundAlpha(1));
        }

        int type = audioChatAdapter.getItem(position).getAsk();
        boolean isAsk = type == 1 ? true : false;
        askMsgFuncLl.setVisibility(isAsk ? View.VISIBLE : View.GONE);
        // Withdrawing does not close the popup here. onALiveRemoveMsg closes it once the removal
        // succeeds.
        trainerMsgTv.setOnClickListener(v -> {
            ((ALivePushActivity) getActivity()).onALiveRemoveMsg(liveId, String.valueOf(audioChatAdapter.getItem(position).getId()), position);
        });
        userMsgDeleteTv.setOnClickListener(v -> {
            itemFuncPopWindow.dismiss();
            ((ALivePushActivity) getActivity()).onALiveRemoveMsg(liveId, String.valueOf(audioChatAdapter.getItem(position).getId()), position);
        });
        userMsgMuteTv.setText(getString(isMute ? R.string.alive_msg_unmute : R.string.alive_msg_mute));
        userMsgMuteTv.setOnClickListener(v -> {
            itemFuncPopWindow.dismiss();
            if (isMute) {                      // 已禁言则解禁
                ((ALivePushActivity) getActivity()).onALiveUnMute(liveId, String.valueOf(audioChatAdapter.getItem(position).getSender().getUid()));
            } else {
                ((ALivePushActivity) getActivity()).onALiveMute(liveId, String.valueOf(audioChatAdapter.getItem(position).getSender().getUid()));
            }
        });

        // Answering opens the recording panel and stores the target row and id. The next text or
        // audio sent is then marked as a reply to it.
        userAnswerTv.setOnClickListener(v -> {
            itemFuncPopWindow.dismiss();

            showAudioRecord();
            answerPosition = position;
            currentAnswerItem = audioChatAdapter.getItem(position);
            showAnswerFlow(true, "" + currentAnswerItem.getId(), currentAnswerItem.getSender().getNick());
        });

        if (isUser) {
            int width = view.getWidth();
            int heigth = view.getHeight();
            // Values are in pixels and are centred over the row. Example: a 600-wide row with an
            // ask popup of 440 gives x = 300 - 220 = 80. A 200-wide row gives -(220 - 100) = -120.
            // Both branches work out to the same value.
            int uiWith = isAsk ? 440 : 306;                 // 带回答项时弹窗更宽
            // The fallback height of 117 is used until the popup has been measured after an
            // earlier viewer-message show. A trainer-message show in between clears isUserLast and
            // brings the fallback back.
            int uiHeight = msgFunc.getHeight() == 0 || !isUserLast ? 117 : msgFunc.getHeight();

            if (width >= uiWith) {
                itemFuncPopWindow.showAsDropDown(view, msgFunc != null ? width / 2 - uiWith / 2 : width / 2,
                        msgFunc != null ? -heigth - uiHeight : -100, Gravity.TOP);
            } else {
                itemFuncPopWindow.showAsDropDown(view, msgFunc != null ? -(uiWith / 2 - width / 2) : width / 2,
                        msgFunc != null ? -heigth - uiHeight : -100, Gravity.TOP);
            }
            isUserLast = true;
        } else {
            itemFuncPopWindow.showAsDropDown(view, 0, -100, Gravity.TOP);
            isUserLast = false;
        }

        userMsgFuncLl.setVisibility(isUser ? View.VISIBLE : View.GONE);
        trainerMsgTv.setVisibility(isUser ? View.GONE : View.VISIBLE);
    }

    /**
     * Setting answerId turns later sends into replies. isShowMsgRecord(false, false) and
     * onSendMsgSuccess clear it.
     */
    private void showAnswerFlow(boolean isAsk, String msgId, String userName) {
        answerId = msgId;
        answerUserText.setVisibility(isAsk ? View.VISIBLE : View.GONE);
        answerUserText.setText(String.format(getString(R.string.alive_msg_replay_user), userName));
        contentInputEt.setHint("@" + userName);
    }

    private void initMsgFuncView(View msgView) {
        userMsgFuncLl = (LinearLayout) msgView.findViewById(R.id.user_func_ll);
        askMsgFuncLl = (LinearLayout) msgView.findViewById(R.id.ask_data_ll);
        trainerMsgTv = (TextView) msgView.findViewById(R.id.withdrawn_tv);
        userMsgDeleteTv = (TextView) msgView.findViewById(R.id.delete_tv);
        userMsgMuteTv = (TextView) msgView.findViewById(R.id.mute_tv);
        userAnswerTv = (TextView) msgView.findViewById(R.id.answer_tv);
    }

    /**
     * A new recording passes an empty sequence id, so uploadAudioRes creates a fresh id and
     * placeholder. A chosen audio file comes back to the host under REQUEST_AUDIO.
     */
    private void initRecordView() {
        aliveRecordVoiceView = new AliveRecordVoiceView(getActivity(), getActivity().getWindow());
        aliveRecordVoiceView.setRecordOnclickListener(new AliveRecordVoiceView.IRecordOnclickListener() {
            @Override
            public void uploadDataResource(String path, int second) {
                uploadAudioRes(path, second, "");
            }

            @Override
            public void onSelectAudio() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");                                        //设置类型
                getActivity().startActivityForResult(intent, REQUEST_AUDIO);
            }
        });
    }

    /**
     * Five equal columns. Index 0 records, 1 opens text input, 2 picks chat images, 3 opens the
     * slide popup and 4 opens the function popup. Only the tapped item is highlighted, and items 2
     * to 4 lose the highlight again after a second.
     */
    private void initBottomFuncRv() {
        bottomFuncRv.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        aliveBottomFuncAdapter = new AliveBottomFuncAdapter();
        bottomFuncRv.setAdapter(aliveBottomFuncAdapter);

        aliveBottomFuncAdapter.setIOnItemClickListener(position -> {
            if (aliveRecordVoiceView.isRecording()) {
                ToastHelper.showToast(getActivity(), getResources().getString(R.string.recording_can_not_func));
                return;
            }

            for (int i = 0; i < aliveBottomFuncAdapter.getData().size(); i++) {
                aliveBottomFuncAdapter.getData().get(i).setSelected(false);
            }
            aliveBottomFuncAdapter.getData().get(position).setSelected(true);
            aliveBottomFuncAdapter.notifyDataSetChanged();

            switch (position) {
                case 0:
                    onAudioFlow();
                    break;

                case 1:
                    isShowMsgRecord(true, false);
                    break;

                case 2:
                    isLoadFile = false;
                    showPictureSelector();
                    dismissSelect(position);
                    break;

                case 3:
                    onFileFlow();
                    dismissSelect(position);
                    break;

                case 4:
                    onFunctionFlow();
                    dismissSelect(position);
                    break;
            }
        });
        aliveBottomFuncAdapter.setNewData(getBottomFuncData());
    }

    private void initEvent() {
        // Tapping the chat area closes the input and recording panels, unless a recording is
        // running.
        dateAllFl.setOnClickListener(v -> {
            if (aliveRecordVoiceView.isRecording()) {
                ToastHelper.showToast(getActivity(), getResources().getString(R.string.recording_can_not_func));
                return;
            }

            isShowMsgRecord(false, false);
        });

        refreshLayout.setOnRefreshListener(() -> {
            // Clearing the marker fetches the newest page. onALiveMsgs sees that the refresh
            // spinner is on and replaces the list instead of appending.
            chatMarker = "";
            getCharMsgs(chatMarker);
        });

        scrollPlayLl.setOnClickListener(v -> {
            if (!PlayService.getPlayService().isPlaying()) {
                ToastHelper.showToast(getActivity(), getString(R.string.alive_msg_no_play));
            } else {
                scrollPlayLl.setVisibility(View.GONE);
                int uiPostion = PlayService.getPlayService().getPlayingMusic().getUiPosition();
                chatRv.scrollToPosition(uiPostion);
            }
        });

        askShowLl.setOnClickListener(v -> {
            if (aliveRecordVoiceView.isRecording()) {
                ToastHelper.showToast(getActivity(), getResources().getString(R.string.recording_can_not_func));
                return;
            }
            if (liveDetail.liveState == 1) {
                isStartLive();
            } else {
                showQAList();
            }
        });

        // Dragging moves the ask bubble by the pointer's change since the last event. A release
        // within 8 px of the press point on both axes counts as a tap. Example: down at (100,200)
        // and up at (105,204) is a tap. Returning true consumes every event.
        askShowLl.setOnTouchListener((v, event) -> {
            if (aliveRecordVoiceView.isRecording()) {
                ToastHelper.showToast(getActivity(), getResources().getString(R.string.recording_can_not_func));
                return true;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    rawX = (int) event.getRawX();
                    rawY = (int) event.getRawY();
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    newX = (int) event.getRawX();
                    newY = (int) event.getRawY();
                    dX = newX - rawX;
                    dY = newY - rawY;

                    int l = (int) (askShowLl.getLeft() + dX);
                    int t = (int) (askShowLl.getTop() + dY);
                    int r = l + askShowLl.getWidth();
                    int b = t + askShowLl.getHeight();

                    askShowLl.layout(l, t, r, b);
                    rawX = (int) newX;
                    rawY = (int) newY;
                    askShowLl.invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    float diffX = Math.abs(event.getRawX() - downX);
                    float diffY = Math.abs(event.getRawY() - downY);
                    if (diffX < 8 && diffY < 8) {
                        if (liveDetail != null && liveDetail.liveState == 1) {
                            isStartLive();
                        } else {
                            showQAList();
                        }
                    }
                    break;
            }
            return true;
        });

        initService();
    }

    /**
     * 跳转到问答列表页面
     */
    private void showQAList() {
        ((ALivePushActivity) getActivity()).showTalkChatFragment();

        mLogoHandler.removeCallbacks(refreshAskLogo);
        askLogoIv.setAlpha(1f);
        if (askAmountText.getText().equals(getString(R.string.new_ask))) {
            askAmountText.setText(getString(R.string.see_ask));
        }
    }

    private void onAudioFlow() {        // 点击语音
        showAudioRecord();
        aliveRecordVoiceView.initRecorderView(getActivity().getWindow());
    }

    // 选择器
    private void showPictureSelector() {
        PictureSelector.create(getActivity()).openGallery(PictureMimeType.ofImage())
                .imageSpanCount(3).selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true).isCamera(true).imageFormat(PictureMimeType.PNG)
                .isZoomAnim(true).sizeMultiplier(0.5f).setOutputCameraPath("/CustomPath")
                .enableCrop(false).withAspectRatio(1, 1).hideBottomControls(true)
                .isGif(false).compressSavePath(CommonUtil.getAppCacheImageDirPath()).freeStyleCropEnabled(true)
                .circleDimmedLayer(false).showCropFrame(true).showCropGrid(true)
                .openClickSound(true).previewEggs(true).minimumCompressSize(100)
                .synOrAsy(true).isDragFrame(true).loadImageEngine(GlideEngine.createGlideEngine()).forResult(188);
    }

    private void onFileFlow() {        // 点击文件
        isShowMsgRecord(false, false);
        showFileAdd();
    }

    private void onFunctionFlow() {   // 点击功能
        isShowMsgRecord(false, false);
        showFuncPop();
    }

    private void showAudioRecord() {
        isShowMsgRecord(false, true);
    }

    /**
     * 功能PopuWindow
     */
    private void showFuncPop() {
        if (funPopWindow == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_alive_function, null);
            funPopWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            initFuncPop(view);
            funPopWindow.setAnimationStyle(R.style.pw_animation);
            funPopWindow.setFocusable(true);
            funPopWindow.setTouchable(true);
            funPopWindow.setBackgroundDrawable(new BitmapDrawable());
            funPopWindow.setOutsideTouchable(true);
            funPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1);
                }
            });
        }
        setBackgroundAlpha(0.5f);
        aliveFuncPopAdapter.setNewData(getUiFuncData());
        funPopWindow.showAtLocation(fileLayout, Gravity.BOTTOM, 0, 0);
    }

    private void initFuncPop(View view) {
        if (aliveFuncPopAdapter == null) {
            aliveFuncPopAdapter = new AliveFuncPopAdapter();
        }
        RecyclerView rv = view.findViewById(R.id.func_rv);
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rv.setAdapter(aliveFuncPopAdapter);

        aliveFuncPopAdapter.setIOnItemClickListener(position -> {
            switch (position) {
                case 0:     // 滚至顶部
                    chatRv.scrollToPosition(0);
                    if (funPopWindow != null && funPopWindow.isShowing()) {
                        funPopWindow.dismiss();
                    }
                    break;

                // If older pages are still unloaded, this sets isScrollBottom. onALiveMsgs then
                // keeps fetching pages until none remain and scrolls to the end afterwards.
                // Otherwise it scrolls at once.
                case 1:     // 滚至底部
                    if (isHasMore) {
                        showProgress("", true);
                        isScrollBottom = true;
                        getCharMsgs(chatMarker);
                    } else {
                        scrollPopBottom();
                    }
                    break;

                case 2:    // 添加管理员
                    ((ALivePushActivity) getActivity()).onInviteAdmin(liveId, true, R.id.alive_invite_admin);
                    if (funPopWindow != null && funPopWindow.isShowing()) {
                        funPopWindow.dismiss();
                    }
                    break;

                case 3:     // 全员禁言
                    // The dialog text and the call made both follow isMuteAll. The flag itself
                    // only changes in the success callbacks.
                    new IosCommonDialog(getActivity(), isMuteAll ? getString(R.string.alive_is_mute_all) : getString(R.string.alive_is_un_mute_all), (dialog, isCancle) -> {
                        if (isCancle) {
                            if (isMuteAll) {
                                ((ALivePushActivity) getActivity()).onGlobalUnMute(liveId);
                            } else {
                                ((ALivePushActivity) getActivity()).onGlobalMute(liveId);
                            }
                        }
                        dialog.dismiss();
                    }).show();
                    break;

                case 4:     // 分享
                    ((ALivePushActivity) getActivity()).onLiveShare(liveId);
                    break;

                case 5:     // 关闭
                    new IosCommonDialog(getActivity(), getString(R.string.alive_finish_live), (dialog, isCancle) -> {
                        if (isCancle) {
                            ((ALivePushActivity) getActivity()).onTerminateLive(liveId);
                        }
                        dialog.dismiss();
                    }).show();
                    break;
            }
        });
    }

    /**
     * Scrolls to the end, closes the function popup and hides the progress shown while pages were
     * being chained.
     */
    private void scrollPopBottom() {
        int size = audioChatAdapter.getData().size();
        chatRv.scrollToPosition(size);
        if (funPopWindow != null && funPopWindow.isShowing()) {
            funPopWindow.dismiss();
        }
        hideProgress();
    }

    /**
     * 获取聊天消息
     */
    private void getCharMsgs(String chatMarker) {
        if (chatMarker == null) chatMarker = "";
        ((ALivePushActivity) getActivity()).onALiveMsgs(liveId, false, true, false, false, chatMarker, 10);

        // 初始化直播询问流程数据
        ((ALivePushActivity) getActivity()).onALiveHasNoReplied(liveId);
    }

    /**
     * 获取底部按钮功能
     */
    private List<AliveBottomFuncBean> getBottomFuncData() {
        List<AliveBottomFuncBean> funcList = new ArrayList<>();
        String[] funcName = getResources().getStringArray(R.array.alive_bottom_func);
        List<Integer> selList = getBottomSelIcons();
        List<Integer> unselList = getBottomUnSelIcons();
        for (int i = 0; i < funcName.length; i++) {
            funcList.add(new AliveBottomFuncBean(selList.get(i), unselList.get(i), false, funcName[i]));
        }
        return funcList;
    }

    @OnClick({R.id.alive_send_btn, R.id.alive_fold_file_tv, R.id.alive_add_file_iv, R.id.alive_join_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alive_send_btn:                        // 发送
                sendMsg();
                break;

            case R.id.alive_fold_file_tv:                    // 箭头
                // Each tap flips the fold state, which swaps the label and arrow and hides or
                // shows the slide area.
                isFoldDown = !isFoldDown;
                foldFileText.setText(isFoldDown ? getResources().getString(R.string.alive_fold_up_file) : getResources().getString(R.string.alive_fold_file));
                foldFileText.setCompoundDrawablesWithIntrinsicBounds(null, null, isFoldDown ? getResources().getDrawable(R.drawable.orange_arrow_down) : getResources().getDrawable(R.drawable.orange_arrow_up), null);
                fileLayout.setVisibility(isFoldDown ? View.GONE : View.VISIBLE);
                break;

            case R.id.alive_add_file_iv:                    // 上传文件
                showFileAdd();
                break;

            case R.id.alive_join_btn:                    // 加入直播
                startALive(false);
                break;
        }
    }

    /**
     * Blank input is rejected. When offline no request is made, but the placeholder is still added
     * with failed status so it can be resent. Replies get no placeholder and show up through
     * updateChatData.
     */
    private void sendMsg() {
        String value = contentInputEt.getText().toString();
        if (TextUtils.isEmpty(value)) {
            ToastHelper.showToast(getActivity(), getString(R.string.please_input_content));
            return;
        }

        AliveSendMsgBean sendBean = new AliveSendMsgBean(value, false);
        Gson gson = new Gson();
        String sequenceId = getSequenceId();
        if (getNetWork()) {  // 有网络时发送消息
            ((ALivePushActivity) getActivity()).onSendALiveMsg(liveId, gson.toJson(sendBean), !TextUtils.isEmpty(answerId), answerId, sequenceId);
        }

        if (TextUtils.isEmpty(answerId)) {
            addFakeMsgData(sendBean, sequenceId, 1);
        }

        contentInputEt.setText("");
        contentInputEt.setHint("");
        CommonUtil.hideSoftInput(getActivity());
        answerUserText.setVisibility(View.GONE);
    }

    /**
     * 上传音频资源
     */
    public void uploadAudioRes(String audioPath, int duration, String sequnceId) {
        // The placeholder keeps the local file path, so a later resend sees a path that is not a
        // web URL and uploads again. It is added for a new recording whenever no reply is in
        // progress.
        String attchPath = BitmapUtil.putFilePath("file://" + audioPath);
        File file = new File(audioPath);
        Long fileSize = file.length();
        // This size, from FileSizeUtil with mode 1, is what the upload request carries.
        int size = (int) FileSizeUtil.getFileOrFilesSize(audioPath, 1);
        ResourceBean resource = new ResourceBean();
        resource.setUrl(audioPath);
        resource.setDuration(duration);
        AliveSendMsgBean sendBean = new AliveSendMsgBean(resource);

        // A resend passes its old sequence id and skips this block, so no second placeholder is
        // made.
        if (TextUtils.isEmpty(sequnceId)) {
            sequnceId = getSequenceId();
            if (TextUtils.isEmpty(answerId)) {
                addFakeMsgData(sendBean, sequnceId, 3);
            }
        }
        sendBean.setAudio(resource);
        ((ALivePushActivity) getActivity()).onUploadAudioMsg("live-msg", attchPath, size, audioPath, duration, sequnceId);
    }

    /**
     * 添加文件
     */
    private void showFileAdd() {
        if (filePopWindow == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_alive_file_drag, null);

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int heigth = (int) (dm.heightPixels - getResources().getDimension(R.dimen.spacing_line) * 90);

            filePopWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, heigth, true);
            initFilePop(view);
            filePopWindow.setAnimationStyle(R.style.pw_animation);
            filePopWindow.setFocusable(true);
            filePopWindow.setTouchable(true);
            filePopWindow.setBackgroundDrawable(new BitmapDrawable());
            filePopWindow.setOutsideTouchable(true);
            filePopWindow.setOnDismissListener(() -> setBackgroundAlpha(1));
        }
        fileDragAdapter.setNewData(getFileData(paths));
        countIsNoFile();
        setBackgroundAlpha(0.5f);
        filePopWindow.showAtLocation(foldFileText, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 初始化上传图片容器
     */
    private void initFilePop(View view) {
        if (fileDragAdapter == null) {
            fileDragAdapter = new AliveFileDragAdapter();
        }
        view.findViewById(R.id.cancle_tv).setOnClickListener(view1 -> {    // 取消
            filePopWindow.dismiss();
        });
        view.findViewById(R.id.add_file_btn).setOnClickListener(view1 -> {    // 添加
            isLoadFile = true;
            showPictureSelector();
        });
        view.findViewById(R.id.save_file_btn).setOnClickListener(view1 -> {    // 保存
            isSingleUpload = false;
            currentUpPosition = 0;
            uploadPicPath();
        });

        noDataPptTv = view.findViewById(R.id.no_data_tv);
        RecyclerView recyclerview = view.findViewById(R.id.drag_rv);
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerview.setAdapter(fileDragAdapter);
        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);

        fileDragAdapter.setIOnItemClickListener(new AliveFileDragAdapter.IOnItemClickListener() {
            @Override
            public void OnCancleClick(int position) {
                // Removal only changes the local list. The server sees it on the next save.
                fileDragAdapter.remove(position);
                countIsNoFile();
                new Handler().postDelayed(() -> fileDragAdapter.notifyDataSetChanged(), 1000);
            }

            @Override
            public void OnClick(int position) {
            }

            @Override
            public void OnReUploadClick(int position) {
                new IosCommonDialog(getActivity(), getString(R.string.alive_reload_pic), (dialog, isCancle) -> {
                    if (isCancle) {
                        currentUpPosition = position;
                        isSingleUpload = true;
                        uploadPicPath();
                    }
                    dialog.dismiss();
                }).show();
            }
        });

        mItemHelper.attachToRecyclerView(recyclerview);
    }

    /**
     * 首页ppt
     */
    public void setBannerList(ArrayList<LocalMedia> result) {
        List<String> sourceList = new ArrayList<>();
        for (int i = result.size() - 1; i >= 0; i--) {
            if (SdkVersionUtils.checkedAndroid_Q()) {
                sourceList.add(result.get(i).getAndroidQToPath());
            } else {
                sourceList.add(result.get(i).getPath());
            }
        }
        fileDragAdapter.addData(getFileData(sourceList));
        countIsNoFile();
        isLoadFile = false;
    }

    /**
     * 选择图片直接发送
     */
    public void uploadSendPics(ArrayList<LocalMedia> result) {
        for (int i = result.size() - 1; i >= 0; i--) {
            if (SdkVersionUtils.checkedAndroid_Q()) {
                sendPics.add(result.get(i).getAndroidQToPath());
            } else {
                sendPics.add(result.get(i).getPath());
            }
        }
        uploadSendPicPath("", "", false);
    }

    /**
     * 上传要发送的图片数据
     */
    private void uploadSendPicPath(String path, String sequnceId, boolean isSingle) {
        if (TextUtils.isEmpty(path) && sendPics != null && !sendPics.isEmpty()) {
            path = sendPics.get(0);
        }
        String attchPath = BitmapUtil.putFilePath("file://" + path);
        int size = (int) FileSizeUtil.getFileOrFilesSize(path, 1);
        AliveSendMsgBean sendBean = new AliveSendMsgBean(path);
        if (TextUtils.isEmpty(sequnceId)) {
            sequnceId = getSequenceId();
            addFakeMsgData(sendBean, sequnceId, 2);
        }
        ((ALivePushActivity) getActivity()).onUploadSendPic("live-msg", attchPath, size, path, sequnceId, isSingle);
    }

    /**
     * Sets the whole activity window's alpha. The popups use 0.5 while shown and 1 on dismiss.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Returns null, not an empty list, for null or empty input.
     */
    private List<AlivePicDragBean> getFileData(List<String> resList) {
        if (resList == null || resList.isEmpty()) return null;
        List<AlivePicDragBean> picList = new ArrayList<>();
        for (int i = 0; i < resList.size(); i++) {
            AlivePicDragBean picBean = new AlivePicDragBean();
            picBean.setUrl(resList.get(i));
            picList.add(picBean);
        }
        return picList;
    }

    private void countIsNoFile() {
        noDataPptTv.setVisibility(fileDragAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Finds the first entry from currentUpPosition on that is not yet a web URL, marks it as
     * uploading (status 1) and uploads it. Example: [url, local, url, local] with 0 uploads index
     * 1. If there is none, the list is saved.
     */
    private void uploadPicPath() {
        String filePath = "";
        for (int i = currentUpPosition; i < fileDragAdapter.getData().size(); i++) {
            boolean isLoad = Patterns.WEB_URL.matcher(fileDragAdapter.getData().get(i).getUrl()).matches();
            if (isLoad) continue;
            filePath = fileDragAdapter.getData().get(i).getUrl();
            fileDragAdapter.getData().get(i).setUploadStatus(1);
            fileDragAdapter.notifyItemChanged(i);
            currentUpPosition = i;
            break;
        }
        if (TextUtils.isEmpty(filePath)) {
            setBannerData();
            return;
        }
        String attchPath = BitmapUtil.putFilePath("file://" + filePath);
        int size = (int) FileSizeUtil.getFileOrFilesSize(filePath, 1);
        ((ALivePushActivity) getActivity()).onUploadPic("live-ppt", attchPath, size, filePath, currentUpPosition);
    }

    /**
     * 更新bannerData数据
     */
    private void setBannerData() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fileDragAdapter.getItemCount(); i++) {
            sb.append(fileDragAdapter.getData().get(i).getUrl());
            sb.append(",");
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
        }
        ((ALivePushActivity) getActivity()).onSavePpt(liveId, sb.toString());
    }

    /**
     * Names come from one of two arrays, picked by mute state. Item 3 is highlighted while muted.
     * The type field holds the index that the click switch in initFuncPop reads.
     */
    private List<AliveFuncPopBean> getUiFuncData() {
        String[] itemsName;
        List<AliveFuncPopBean> uiFuncList = new ArrayList<>();

        if (isMuteAll) {
            itemsName = getResources().getStringArray(R.array.pop_alive_un_mute_func);
        } else {
            itemsName = getResources().getStringArray(R.array.pop_alive_func);
        }

        List<Integer> iconResList = getFuncIcons();
        for (int i = 0; i < itemsName.length; i++) {
            AliveFuncPopBean popBean = new AliveFuncPopBean();
            popBean.setName(itemsName[i]);
            popBean.setBlue(i == 3 ? isMuteAll : false);
            popBean.setIconRes(iconResList.get(i));
            popBean.setType(i);
            uiFuncList.add(popBean);
        }
        return uiFuncList;
    }

    private List<Integer> getFuncIcons() {
        List<Integer> funcList = new ArrayList<>();
        funcList.add(R.mipmap.scroll_up_icon);
        funcList.add(R.mipmap.scroll_bottom_icon);
        funcList.add(R.mipmap.alive_add_manager_icon);
        // The icon at index 3 shows the current mute state. This list has six entries, so the name
        // arrays must not be longer.
        funcList.add(isMuteAll ? R.mipmap.all_mute_icon : R.mipmap.all_mute_alive_icon);
        funcList.add(R.mipmap.share_avlive_icon);
        funcList.add(R.mipmap.close_alive_icon);
        return funcList;
    }

    /**
     * 上传成功后更换List
     */
    public void uploadPic(AliResource resp, String path) {
        String postUrl = OSSClientUtil.postAvatar(resp, path, getActivity());
        if (!TextUtils.isEmpty(postUrl)) {
            fileDragAdapter.getData().get(currentUpPosition).setUploadStatus(2);
            fileDragAdapter.notifyItemChanged(currentUpPosition);
            fileDragAdapter.getData().get(currentUpPosition).setUrl(resp.url);
            if (isSingleUpload) {

            } else {
                currentUpPosition++;
                if (currentUpPosition == fileDragAdapter.getData().size()) {             // 最后一张不做后续递归
                    setBannerData();
                } else {
                    uploadPicPath();
                }
            }
        } else {
            fileDragAdapter.getData().get(currentUpPosition).setUploadStatus(3);
            fileDragAdapter.notifyItemChanged(currentUpPosition);
        }
    }

    /**
     * 返回重新填充数据
     */
    public void uploadPicFailed(int currentUpPosition) {
        fileDragAdapter.getData().get(currentUpPosition).setUploadStatus(3);
        fileDragAdapter.notifyItemChanged(currentUpPosition);
    }

    /**
     * 保存成功的
     */
    public void onSavePpt() {
        paths.clear();
        for (int i = 0; i < fileDragAdapter.getData().size(); i++) {
            paths.add(fileDragAdapter.getData().get(i).getUrl());
        }
        showBanner();
        ToastHelper.showToast(getActivity(), getString(R.string.alive_save_ppt_success));
        if (filePopWindow != null && filePopWindow.isShowing()) {
            filePopWindow.dismiss();
        }
    }

    /**
     * 轮播图
     */
    private void showBanner() {
        mBanner.setPages(NetworkImageHolderView::new, paths)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setOnPageChangeListener(onPageChangeListener)
                .setOnItemClickListener(position -> {
                    isShowMsgRecord(false, false);
                    ((ALivePushActivity) getActivity()).onShowPicDialog(position, paths);
                });
        mBanner.setCanLoop(true);

        setBannerCount();
    }

    /**
     * 获取随机数
     */
    private String getSequenceId() {
        Random random = new Random();
        int value = random.nextInt(100);

        String sequnceId = System.currentTimeMillis() + "_" + value;
        if (TextUtils.isEmpty(sequnceIds)) {
            sequnceIds = sequnceId;
        } else {
            sequnceIds += sequnceId;
        }
        return sequnceId;
    }

    /**
     * 发送消息后本地假数据
     */
    private void addFakeMsgData(AliveSendMsgBean sendBean, String sequnceId, int fileType) {      // fileType 1 文本 2 图片 3声音
        if (isHasMore && getNetWork()) return;

        ALiveMsgListBean addBean = new ALiveMsgListBean();
        addBean.setType(fileType == 1 ? "text" : (fileType == 2 ? "img" : "audio"));
        addBean.setSequenceId(sequnceId);
        addBean.setId(new Random().nextInt(999999));
        PayloadBean payload = new PayloadBean();
        payload.setText(sendBean.getText());
        payload.setImg(sendBean.getImg());
        payload.setAudio(sendBean.getAudio());
        addBean.setPayload(payload);
        addBean.setCreatedAt(System.currentTimeMillis());

        SenderBean senderBean = new SenderBean();
        senderBean.setAvatar(liveDetail.trainer.avatar);
        senderBean.setNick(liveDetail.trainer.name);
        senderBean.setRole("trainer");
        addBean.setSender(senderBean);
        addBean.setFakeData(true);
        addBean.setUploadStatus(getNetWork() ? 1 : 3);
        // uiPosition is the index this row gets after addData.
        addBean.setUiPosition(audioChatAdapter.getData().size());
        audioChatAdapter.addData(addBean);
        // The header counts as a row, so fewer than 10 rows means there is nothing to page.
        if (audioChatAdapter.getData().size() < 10) {
            audioChatAdapter.loadMoreEnd();
        }
        adjustScroPostion();

        fakeDataList.add(addBean);
        // When offline, load-more is turned back on so the user can retry paging later.
        if (!getNetWork()) {
            audioChatAdapter.loadMoreComplete();
            audioChatAdapter.setEnableLoadMore(true);
        }
    }

    /**
     * 移至最后位置
     */
    private void adjustScroPostion() {
        int size = audioChatAdapter.getData().size();
        chatRv.scrollToPosition(size);
    }

    private boolean getNetWork() {
        return NetworkUtils.isNetworkAvailable(getActivity());
    }


    /**
     * 底部消息按钮恢复初始状态
     */
    private void isShowMsgRecord(boolean isMsg, boolean isRecord) {
        if (!isMsg && !isRecord) {
            answerUserText.setVisibility(View.GONE);
            contentInputEt.setHint("");
            contentInputEt.setText("");
            answerId = "";

            aliveRecordVoiceView.onExit();
            dismissSelect(1);
            dismissSelect(0);
            CommonUtil.hideSoftInput(getActivity());
        }
        sendMsgRl.setVisibility(isMsg ? View.VISIBLE : View.GONE);
        recordBottomLl.setVisibility(isRecord ? View.VISIBLE : View.GONE);
        recordedBottomLl.setVisibility(View.GONE);
    }

    /**
     * 设置PPT数量
     */
    private void setBannerCount() {
        if (paths.size() != 0) {
            bannerNumText.setText(String.format(Locale.CHINA, "1/%d", paths.size()));
            mBanner.setVisibility(View.VISIBLE);
            addFileImage.setVisibility(View.GONE);
        } else {
            addFileImage.setVisibility(View.VISIBLE);
            mBanner.setVisibility(View.GONE);
            Glide.with((FragmentActivity) getActivity()).load(liveDetail.liveState == 1 ? R.drawable.add_banner_bk : R.drawable.click_bottom_add_file).into(addFileImage);
            bannerNumText.setText("");
        }
    }

    /**
     * Clears the highlight of a bottom bar item after one second, on the Handler of the calling
     * thread.
     */
    private void dismissSelect(int position) {
        new Handler().postDelayed(() -> {
            aliveBottomFuncAdapter.getData().get(position).setSelected(false);
            aliveBottomFuncAdapter.notifyItemChanged(position);
        }, 1000);
    }

    /**
     * Sends the uploaded image under its original sequence id, never as a reply. In queue mode it
     * removes the head and uploads the next image.
     */
    public void onUploadSendPicSuccess(AliResource resp, String path, String sequnceId, boolean isSingle) {
        String postUrl = OSSClientUtil.postAvatar(resp, path, getActivity());
        if (!TextUtils.isEmpty(postUrl)) {
            AliveSendMsgBean sendBean = new AliveSendMsgBean(resp.url);
            Gson gson = new Gson();
            ((ALivePushActivity) getActivity()).onSendALiveMsg(liveId, gson.toJson(sendBean), false, "", sequnceId);

            if (isSingle) {
                return;
            } else {
                sendPics.remove(0);
                if (sendPics.size() > 0) {
                    uploadSendPicPath("", "", false);
                }
            }
        }
    }

    /**
     * Marks the placeholder as failed, then drops the head of the image queue and continues with
     * whatever remains.
     */
    public void onSendMsgFailed(String sequenceId, boolean isSingleUp) {
        setFailedSend(sequenceId);
        if (sendPics != null && sendPics.size() > 0) {
            sendPics.remove(0);
        }
        if (sendPics.size() > 0) {
            uploadSendPicPath("", "", false);
        }
    }

    /**
     * Sets status 3 on the matching placeholder and removes it from the pending list. The row
     * stays in the chat so it can be resent.
     */
    private void setFailedSend(String sequenceId) {
        if (fakeDataList.size() == 0) return;
        for (int i = 0; i < fakeDataList.size(); i++) {
            if (fakeDataList.get(i).getSequenceId().equals(sequenceId)) {
                fakeDataList.get(i).setUploadStatus(3);
                audioChatAdapter.notifyDataSetChanged();
                fakeDataList.remove(i);
                return;
            }
        }
    }

    /**
     * 成功更换状态
     */
    public void onSendMsgSuccess(MsgReceiveBean bean) {
        updateChatData(bean);
        answerId = "";
    }

    /**
     * Trainer messages are only handled when they were sent from here and are still pending.
     * Removing the id means a second result for the same message, from the socket echo or the
     * success callback, stops at this check. A matching placeholder takes the real id and status 2
     * instead of adding a new row.
     */
    private void updateChatData(MsgReceiveBean responseBean) {
        String sequenceId = responseBean.getSequenceId();
        boolean isTrainer = responseBean.getSender().getRole().equals("trainer");

        if (isTrainer && !sequnceIds.contains(sequenceId)) return;            // 不是本端发送的讲师消息不处理
        sequnceIds = sequnceIds.replaceAll(sequenceId, "");

        if (fakeDataList.size() != 0) {
            for (int i = 0; i < fakeDataList.size(); i++) {
                ALiveMsgListBean bean = fakeDataList.get(i);
                if (bean.getSequenceId().equals(sequenceId)) {
                    bean.setFakeData(false);
                    bean.setLive(responseBean.getLive());
                    bean.setUploadStatus(2);
                    bean.setId(responseBean.getId());
                    audioChatAdapter.notifyDataSetChanged();
                    fakeDataList.remove(i);
                    return;
                }
            }
        }

        if (isHasMore) return;            // 不滚动不添加

        // This is reached for replies, which have no placeholder. The row stored at answerPosition
        // is marked replied before the reply is appended.
        if (responseBean.getReplyTo() != null) {
            audioChatAdapter.getData().get(answerPosition).setReplied(1);
            audioChatAdapter.notifyItemChanged(answerPosition);
        }

        formateUiData(responseBean, true);
    }

    /**
     * With isCheckUp set, a row whose id is already in the list is skipped. The view then scrolls
     * to the newest row.
     */
    private void formateUiData(MsgReceiveBean receiveBean, boolean isCheckUp) {
        if (isCheckUp) {
            for (int i = 0; i < audioChatAdapter.getData().size(); i++) {
                if (audioChatAdapter.getData().get(i).getId() == receiveBean.getId()) return;
            }
        }
        audioChatAdapter.addData(convertUiData(receiveBean));
        if (audioChatAdapter.getData().size() < 10) {
            audioChatAdapter.loadMoreEnd();
        }
        adjustScroPostion();
    }

    /**
     * Copies the server fields into a chat row. uiPosition, sequence id and upload status stay at
     * their defaults.
     */
    private ALiveMsgListBean convertUiData(MsgReceiveBean receiveBean) {
        ALiveMsgListBean addBean = new ALiveMsgListBean();
        addBean.setReplyTo(receiveBean.getReplyTo());
        addBean.setAsk(receiveBean.getAsk());
        addBean.setRead(receiveBean.getRead());
        addBean.setReplied(receiveBean.getReplied());
        addBean.setType(receiveBean.getType());
        addBean.setPayload(receiveBean.getPayload());
        addBean.setCreatedAt(receiveBean.getCreatedAt());
        addBean.setSender(receiveBean.getSender());
        addBean.setId(receiveBean.getId());
        return addBean;
    }

    public boolean isLoadFile() {
        return isLoadFile;
    }

    /**
     * Fills share info from the invite URL, with a title built from the trainer's name and the
     * session title, and hands it to ShareHelper.
     */
    public void onInviteAdmin(LiveInviteResp resp) {
        LiveShareInfo shareInfo = new LiveShareInfo();
        shareInfo.url = resp.url;
        String title = getResources().getString(R.string.alive_invite_manager);
        shareInfo.title = String.format(title, liveDetail.trainer.name, liveDetail.title);
        shareInfo.intro = getString(R.string.alive_invite);
        ShareHelper.getInstance(getActivity()).shareToWX(shareInfo, 0);
    }

    /**
     * Both mute callbacks flip the flag rather than set it, and close the popup. Its next open
     * rebuilds the labels and icons.
     */
    public void onUnMuteAllSuccess() {
        isMuteAll = !isMuteAll;

        if (funPopWindow != null && funPopWindow.isShowing()) {
            funPopWindow.dismiss();
        }
    }

    public void onMuteAllSuccess() {
        isMuteAll = !isMuteAll;
        if (funPopWindow != null && funPopWindow.isShowing()) {
            funPopWindow.dismiss();
        }
    }

    public void onShareResponse(LiveShareInfo bean) {
        ShareHelper.getInstance(getActivity()).shareToWX(bean, 0);
    }

    /**
     * On a pull-to-refresh the page replaces the list, after the header. Otherwise it is appended.
     * Example: 11 rows with hasMore set gives isHasMore true, but 8 rows gives false. When
     * isScrollBottom is set, pages keep loading until none remain, then the list scrolls to the
     * end.
     */
    public void onALiveMsgs(ALiveMsg model) {
        List<ALiveMsgListBean> data = model.list;

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);

            List<ALiveMsgListBean> dataList = new ArrayList<>();
            dataList.add(getHeaderData());
            dataList.addAll(data);
            audioChatAdapter.setNewData(dataList);
        } else {
            audioChatAdapter.addData(data);
        }
        chatMarker = model.marker;

        isHasMore = audioChatAdapter.getData().size() > 9 && model.hasMore ? true : false;

        judgeHasMore(model.hasMore, audioChatAdapter);

        if (isScrollBottom && model.hasMore) {
            getCharMsgs(chatMarker);
        } else {
            if (isScrollBottom) {
                scrollPopBottom();
            }
            isScrollBottom = false;
        }
    }

    public void onALiveMsgsFail() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Returns the shared header instance with its type set to "rank", so every refresh reuses the
     * same object.
     */
    private ALiveMsgListBean getHeaderData() {
        headerItem.setType("rank");
        return headerItem;
    }

    /**
     * Stops paging when the server has no more. Otherwise it marks the load complete and keeps
     * paging enabled.
     */
    private void judgeHasMore(boolean hasMore, BaseQuickAdapter adapter) {
        if (!hasMore) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
            adapter.setEnableLoadMore(true);
        }
    }

    /**
     * A positive count of unanswered questions starts the ask bubble with no new item.
     */
    public void onHasNoReplied(int type) {
        if (type > 0) {
            initAskFlow(null);
        }
    }

    /**
     * 气泡显示动画
     *
     * @param talkRespBean 有传入值表示更新数据
     */
    private void initAskFlow(MsgReceiveBean talkRespBean) {
        if (talkRespBean != null) {
            ((ALivePushActivity) getActivity()).onAddAskData(convertUiData(talkRespBean));
        }
        if (!askAmountText.getText().toString().equals(getString(R.string.new_ask))) {
            postAskLogo();
        }
        askAmountText.setText(getString(R.string.new_ask));
    }

    /**
     * A delay of 1 ms starts the blink almost at once on the logo handler.
     */
    private void postAskLogo() {
        mLogoHandler.postDelayed(refreshAskLogo, 1);
    }

    /**
     * 底部按钮未选择
     */
    private List<Integer> getBottomUnSelIcons() {
        List<Integer> unselList = new ArrayList<>();
        unselList.add(R.mipmap.gray_alive_voice);
        unselList.add(R.mipmap.gray_alive_keyboard);
        unselList.add(R.mipmap.gray_alive_pic);
        unselList.add(R.mipmap.gray_alive_file);
        unselList.add(R.mipmap.gray_alive_setting);
        return unselList;
    }

    /**
     * 底部按钮选择
     */
    private List<Integer> getBottomSelIcons() {
        List<Integer> selList = new ArrayList<>();
        selList.add(R.mipmap.blue_alive_voice);
        selList.add(R.mipmap.blue_alive_keyboard);
        selList.add(R.mipmap.blue_alive_pic);
        selList.add(R.mipmap.blue_alive_file);
        selList.add(R.mipmap.blue_alive_setting);
        return selList;
    }

    /**
     * 转换直播状态
     */
    private String converState(int state) {
        switch (state) {
            case 1:       // 未开始
                return "·" + "未开始";

            case 4:       // 暂停
                return "·" + "暂停";

            case 6:       // 结束
                return "·" + "已结束";

            case 2:
                return "·" + "已开始";
        }
        return "";
    }

    /**
     * Fetches the next page when online. When offline it reports a load failure, so the adapter
     * shows its retry state.
     */
    @Override
    public void onLoadMoreRequested() {
        if (getNetWork()) {
            getCharMsgs(chatMarker);
        } else {
            audioChatAdapter.loadMoreFail();
        }
    }

    /**
     * 观众详情
     */
    public void onAudienceInfoResponse(AudienceInfo resp, View view, int audioPosition, boolean isUser) {
        showPopMsgFunc(view, audioPosition, isUser, resp.mute == 1 ? true : false);
    }

    /**
     * Switches the local state to 2 and updates the status text. It also removes the add-slide
     * click handler, since slides can then only be edited from the bottom bar.
     */
    public void onLiveStart() {
        Glide.with((FragmentActivity) getActivity()).load(R.drawable.click_bottom_add_file).into(addFileImage);
        ToastHelper.showToast(getActivity(), getResources().getString(R.string.alive_live_start_recom));
        liveDetail.liveState = 2;
        statusText.setTextColor(getResources().getColor(R.color.c_1890ff));
        statusText.setText(converState(2));
        addFileImage.setOnClickListener(null);
    }

    /**
     * Removes by the position captured when the popup opened. Rows that shifted since then would
     * move that index.
     */
    public void onALiveRemoveMsg(int audioPosition) {
        if (itemFuncPopWindow != null && itemFuncPopWindow.isShowing()) {
            itemFuncPopWindow.dismiss();
        }
        audioChatAdapter.remove(audioPosition);
    }

    public void onUnMuteUserResponse() {
        if (itemFuncPopWindow != null && itemFuncPopWindow.isShowing()) {
            itemFuncPopWindow.dismiss();
        }
        ToastHelper.showToast(getActivity(), getString(R.string.alive_msg_unmute_success));
    }

    public void onMuteUserResponse() {
        if (itemFuncPopWindow != null && itemFuncPopWindow.isShowing()) {
            itemFuncPopWindow.dismiss();
        }
        ToastHelper.showToast(getActivity(), getString(R.string.alive_msg_mute_success));
    }

    private void onInvite() {
        if (aliveRecordVoiceView.isRecording()) {
            ToastHelper.showToast(getActivity(), getResources().getString(R.string.recording_can_not_func));
        } else {
            ((ALivePushActivity) getActivity()).onLiveShare(liveId);
        }
    }

    /**
     * Sends the uploaded audio with its remote URL, its size and its duration. A non-empty
     * answerId makes it a reply, and the reply prompt is cleared.
     */
    public void onUploadSendAudio(AliResource resp, String path, int duration, String sequnceId) {
        String postUrl = OSSClientUtil.postAvatar(resp, path, getActivity());
        if (!TextUtils.isEmpty(postUrl)) {
            ResourceBean resource = new ResourceBean();
            resource.setDuration(duration);
            resource.setSize((int) FileSizeUtil.getFileOrFilesSize(path, 1));
            resource.setUrl(resp.url);
            AliveSendMsgBean sendBean = new AliveSendMsgBean(resource);
            Gson gson = new Gson();
            ((ALivePushActivity) getActivity()).onSendALiveMsg(liveId, gson.toJson(sendBean), !TextUtils.isEmpty(answerId), answerId, sequnceId);
            contentInputEt.setHint("");
            answerUserText.setVisibility(View.GONE);
        }
    }

    /**
     * Row 0 is the header, so the ranking is stored on both references and that single row is
     * redrawn.
     */
    public void onALiveShareRank(List<LiveRank> list) {
        headerItem.setShareList(list);
        audioChatAdapter.getData().get(0).setShareList(list);
        audioChatAdapter.notifyItemChanged(0);
    }

    public void onLiveMutableResp(LiveRewardResp model) {
        numText.setText(String.format(getResources().getString(R.string.people), "" + model.buyNum));
    }

    /**
     * Setting isDestory ends the watchdog, websocket handling and the logo and refresh loops. The
     * remaining callbacks are removed here, playback stops and the shared music list is emptied.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayService.getPlayService().stop(true);
        isDestory = true;
        if (mHandler != null) {
            mHandler.removeCallbacks(countdownTask);
        }
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(refreshLiveMutable);
        }
        if (mLogoHandler != null) {
            mLogoHandler.removeCallbacks(refreshAskLogo);
        }
        PlayService.getPlayService().getmMusicList().clear();
    }
}
