/*
 * Drives the live-room screen: it binds the views, fits the top bar and video surface to the
 * status bar, and maps buttons to dialogs and to LiveActivity calls. Once setLiveVisit receives
 * the visit response, it schedules a WebSocket connection to the chat server. setSocketRsp parses
 * each incoming JSON frame into chat rows, gift rows, pause or end views, or mute state, and posts
 * the view updates to the handler. A repeating timer task resends the join packet every five
 * seconds and asks the activity to refresh live data and products, while giftRun shows queued
 * gifts every three seconds. onDestroy cancels the timer, removes giftRun and closes the socket.
 */
package com.cz.wakkaa.ui.live.view;

import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.Session;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.api.live.bean.ImSendMsg;
import com.cz.wakkaa.api.live.bean.LiveChatMsg;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.api.live.bean.LiveRank;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.Product;
import com.cz.wakkaa.api.live.bean.RewardRankResp;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.api.live.bean.VLiveMsg;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.live.LiveActivity;
import com.cz.wakkaa.ui.live.adapter.ChatMsgAdapter;
import com.cz.wakkaa.ui.live.adapter.GiftAdapter;
import com.cz.wakkaa.ui.live.adapter.RewardRankAdapter;
import com.cz.wakkaa.ui.widget.dialog.LiveActiveTimeDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveProductDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveRankDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveRewardDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveUserDialog;
import com.cz.wakkaa.ui.widget.dialog.PlaybackDialog;
import com.cz.wakkaa.ui.widget.dialog.ShareDialog;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.WebssUtils;
import com.cz.wakkaa.utils.WindowSoftModeAdjustResizeExecutor;
import com.google.gson.Gson;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import library.common.framework.image.ImageLoaderFactory;
import library.common.util.APKUtils;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Every getActivity result is cast to LiveActivity, so this delegate works only when that activity
 * hosts it.
 */
public class LiveDelegate extends NoTitleBarDelegate {

    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.chat_msg_rv)
    RecyclerView chatMsgRv;
    @BindView(R.id.active_msg_tv)
    TextView activeMsgTv;
    @BindView(R.id.iv_goods)
    ImageView ivGoods;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_reward)
    ImageView ivReward;
    @BindView(R.id.iv_talk)
    ImageView ivTalk;
    @BindView(R.id.product_num_tv)
    TextView productNumTv;
    @BindView(R.id.ll_bottom_menu)
    LinearLayout llBottomMenu;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.send_edit)
    EditText sendEdit;
    @BindView(R.id.send_msg)
    TextView sendMsg;
    @BindView(R.id.ll_send_message)
    LinearLayout llSendMessage;
    @BindView(R.id.reward_rank_rv)
    RecyclerView rewardRankRv;
    @BindView(R.id.iv_tan)
    TextView ivTan;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.ll_notice)
    LinearLayout llNotice;
    @BindView(R.id.loading_pbar)
    ProgressBar loadingPbar;
    @BindView(R.id.rl_pause)
    RelativeLayout rlPause;
    @BindView(R.id.reward_rv)
    RecyclerView rewardRv;
    @BindView(R.id.iv_pause)
    ImageView ivPause;
    @BindView(R.id.rl_trainer)
    RelativeLayout rlTrainer;
    @BindView(R.id.layout_end_view)
    View layoutEndView;
    @BindView(R.id.iv_avatar_end)
    ImageView ivAvatarEnd;
    @BindView(R.id.tv_amount_end)
    TextView tvAmountEnd;
    @BindView(R.id.tv_name_end)
    TextView tvNameEnd;
    @BindView(R.id.tv_num_end)
    TextView tvNumEnd;


    /**
     * Runs pingTask. It is set to null when the live ends or the screen is destroyed, and
     * pingPackage checks for null, so no ping loop starts after that.
     */
    private Timer timer = new Timer();
    private Timer rankTimer = new Timer();
    /**
     * Holds the current repeating task, so a later onOpen cancels the old loop before it schedules
     * a new one and only one ping loop runs on timer.
     */
    private TimerTask pingTask;
    private RewardRankAdapter rewardRankAdapter;
    private ChatMsgAdapter chatMsgAdapter;

    /**
     * Full chat history. updateMsgView hands this same list to chatMsgAdapter, so every row
     * appended here becomes part of the adapter's data.
     */
    List<LiveChatMsg> msgList = new ArrayList<>();
    /**
     * Queue of reward rows waiting to be shown. giftRun takes at most two from the front on each
     * pass.
     */
    List<LiveChatMsg> giftList = new ArrayList<>();
    /**
     * The current client. onClose and onError clear it only when the callback comes from this same
     * instance, so an old client's late callback cannot wipe out a newer connection.
     */
    private WebSocketClient webSocketClient = null;

    /**
     * Null until setLiveVisit runs. The product, reward and trainer handlers check it before they
     * read from it.
     */
    private LiveVisitResp liveVisitResp;
    private int buyNum = 0;
    /**
     * Kept in hundredths of the currency unit. The end view divides it by 100 with integer
     * division, so 12345 is shown as "123".
     */
    private int rewardAmount = 0;
    private boolean isAdmin = false;
    /**
     * Set by the activity or by mute and unmute socket messages. While it is true, the talk button
     * shows a toast and does not open the keyboard.
     */
    private boolean isMute = false;
    /**
     * String form of the session's trainerId. Mute and unmute messages compare their target id
     * with it to decide whether they apply to this user.
     */
    String userId;

    /**
     * Height in pixels. It sets the top bar margin and adds to the offset of a landscape video
     * surface.
     */
    private int statusBarHeight;
    /**
     * Server addresses from the visit response; startWss connects to index 1. onDestroy sets this
     * to null, so any reconnect still pending returns at once.
     */
    private List<String> webSockets;
    /**
     * The join-room JSON. It is sent on open and then every five seconds as a keep-alive.
     */
    private String pingPackStr;
    /**
     * Tied to the looper of the thread that builds the delegate. Socket and timer callbacks use it
     * to run view work on that thread.
     */
    private Handler handler = new Handler();

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
    }

    @Override
    public void initWidget() {
        // initView must run before updateReward, because giftRun uses giftAdapter, which initView
        // creates.
        super.initWidget();
        initView();
        initKeyboard();
        initVodPlayer();
        // The session is read here once, so later socket messages are matched against the account
        // that was logged in when the screen opened.
        userId = AccountManager.getInstance().getSession().trainerId + "";
        updateReward();
        // A single listener serves all the ids given in the trailing arguments and branches on the
        // id of the clicked view.
        setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.tv_rank:
                    showRankDialog();
                    break;
                case R.id.iv_back:
                    getActivity().finish();
                    break;
                case R.id.iv_tan:
                    // Each tap toggles the chat list between visible and gone.
                    chatMsgRv.setVisibility(chatMsgRv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    break;
                case R.id.iv_goods:
                    showProductDialog();
                    break;
                case R.id.iv_share:
                    ((LiveActivity) getActivity()).liveShare();
                    break;
                case R.id.iv_reward:
                    showRewardDialog();
                    break;
                case R.id.iv_talk:
                    if (isMute) {
                        showToast(getString(R.string.muted));
                    } else {
                        sendEdit.requestFocus();
                        APKUtils.showSoftInput(getActivity(), sendEdit);
                    }
                    break;
                case R.id.send_msg:
                    // An empty message stops the click with a toast. Otherwise the text goes to
                    // the activity and the box is cleared only after that.
                    String msg = sendEdit.getText().toString();
                    if (TextUtils.isEmpty(msg)) {
                        showToast(getString(R.string.please_input_chat_msg));
                        return;
                    }
                    ((LiveActivity) getActivity()).sendMsg(msg);
                    sendEdit.setText("");
                    break;
                case R.id.rl_trainer:
                    // The trainer stays null before the visit response arrives. The dialog still
                    // opens with the current reward total and buy count.
                    Trainer trainer = null;
                    if (liveVisitResp != null) {
                        trainer = liveVisitResp.live.trainer;
                    }
                    showUserDialog(rewardAmount,buyNum,null, trainer);
                    break;
                // The remaining ids belong to the notice bar and the end view's buttons, which
                // share this listener.
                case R.id.iv_notice_close:
                    llNotice.setVisibility(View.GONE);
                    break;
                case R.id.live_wx:
                    ((LiveActivity) getActivity()).liveShare();
                    break;
                case R.id.tv_home:
                    getActivity().finish();
                    break;
                case R.id.tv_playback:
                    showPlayBackDialog();
                    break;
            }
        }, R.id.iv_back, R.id.tv_rank, R.id.iv_tan, R.id.iv_goods, R.id.iv_share, R.id.iv_reward,R.id.iv_talk,R.id.send_msg,R.id.rl_trainer,R.id.iv_notice_close,R.id.live_wx,R.id.tv_home,R.id.tv_playback);
    }

    private void showActiveDialog() {
        LiveActiveTimeDialog liveRankDialog = LiveActiveTimeDialog.create(((LiveActivity) getActivity()).liveId);
        liveRankDialog.setIOnListener(new LiveActiveTimeDialog.IOnListener() {
            @Override
            public void toggleTalk() {
                activeMsgTv.setText(getString(R.string.activing));
            }
        });
        liveRankDialog.show(((LiveActivity) getActivity()).getSupportFragmentManager(), "liveActiveTimeDialog");
    }

    private void showPlayBackDialog() {
        PlaybackDialog playbackDialog = PlaybackDialog.create(liveVisitResp);
        playbackDialog.show(((LiveActivity) getActivity()).getSupportFragmentManager(), "playbackDialog");
    }
    private void showRankDialog() {
        LiveRankDialog liveRankDialog = LiveRankDialog.create(((LiveActivity) getActivity()).liveId,1, true, false, false);
        liveRankDialog.show(((LiveActivity) getActivity()).getSupportFragmentManager(), "liveRankDialog");
    }

    /**
     * consume is a double, so both the int rewardAmount and a ranking entry's amount can be passed
     * without conversion.
     */
    private void showUserDialog(double consume,int buyNum,UserInfo userInfo, Trainer trainer) {
        LiveUserDialog liveUserDialog = LiveUserDialog.create(((LiveActivity) getActivity()).liveId, isAdmin, consume, buyNum, userInfo, trainer);
        liveUserDialog.show(((LiveActivity) getActivity()).getSupportFragmentManager(), "liveUserDialog");
    }

    private void showProductDialog() {
        // The product dialog opens only after the visit response has arrived.
        if (liveVisitResp == null) {
            return;
        }
        LiveProductDialog liveProductDialog = LiveProductDialog.create(((LiveActivity) getActivity()).liveId);
        liveProductDialog.show(((LiveActivity) getActivity()).getSupportFragmentManager(), "liveProductDialog");
    }

    private void showRewardDialog() {
        // Stays empty until the visit response has arrived. After that it holds the trainer id
        // from that response.
        String trainerId = "";
        if (liveVisitResp != null) {
            trainerId = liveVisitResp.live.trainer.id + "";
        }
        LiveRewardDialog liveRewardDialog = LiveRewardDialog.create(((LiveActivity) getActivity()).liveId, ((LiveActivity) getActivity()).bundleId, trainerId);
        liveRewardDialog.show(((LiveActivity) getActivity()).getSupportFragmentManager(), "liveRewardDialog");
    }

    private void initView() {
        // Starts from a fixed 25dp fallback. getIdentifier returns 0 when the system has no
        // status_bar_height resource, and in that case the fallback is kept.
        statusBarHeight = CommonUtil.getDimens(R.dimen.n_25dp);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // The top bar is pushed down by the status bar height so it sits below the system bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llTop.getLayoutParams();
        params.topMargin = statusBarHeight;
        llTop.setLayoutParams(params);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                // Keeps the screen on while the video surface exists.
                holder.setKeepScreenOn(true);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });


        // Horizontal reward ranking strip. A tap opens the user dialog with that entry's amount
        // and a buy count of 0.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rewardRankRv.setLayoutManager(linearLayoutManager);
        rewardRankAdapter = new RewardRankAdapter();
        rewardRankRv.setAdapter(rewardRankAdapter);
        rewardRankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapters, View view, int position) {
                LiveRank item = rewardRankAdapter.getData().get(position);
                showUserDialog(item.amount,0,item.user, null);
            }
        });

        // Vertical chat list. A tap builds a UserInfo from the row, and rows with no sender id,
        // such as room-wide mute notices, are ignored.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        chatMsgRv.setLayoutManager(linearLayoutManager);
        chatMsgAdapter = new ChatMsgAdapter();
        chatMsgRv.setAdapter(chatMsgAdapter);
        chatMsgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapters, View view, int position) {
                UserInfo userInfo = new UserInfo();
                LiveChatMsg chatMsg = chatMsgAdapter.getData().get(position);
                userInfo.id = chatMsg.id;
                userInfo.nick = chatMsg.name;
                userInfo.avatar = chatMsg.avatar;
                if (TextUtils.isEmpty(userInfo.id)) {
                    return;
                }
                showUserDialog(0,0,userInfo, null);
            }
        });


        // The gift list first gets giftList itself. From then on giftRun replaces the data with
        // copies of at most two items.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rewardRv.setLayoutManager(linearLayoutManager);
        giftAdapter = new GiftAdapter();
        giftAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        rewardRv.setAdapter(giftAdapter);
        giftAdapter.setNewData(giftList);

    }

    /**
     * The send bar is visible only while the soft keyboard is open. It shows on keyBoardShow and
     * hides on keyBoardHide.
     */
    public void initKeyboard() {
        WindowSoftModeAdjustResizeExecutor.assistActivity(getActivity(), new WindowSoftModeAdjustResizeExecutor.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                llSendMessage.setVisibility(View.VISIBLE);
            }

            @Override
            public void keyBoardHide() {
                llSendMessage.setVisibility(View.GONE);
            }
        });
    }

    private void initVodPlayer() {

    }

    public void start() {

    }

    public void pause() {

    }

    public void stop() {

    }

    public void resume() {

    }


    public void destroy() {

    }

    /**
     * Acts only once a play URL is known, and then restarts playback by calling stop and then
     * start.
     */
    public void replay() {
        if (!TextUtils.isEmpty(mUrl)) {
            stop();
            start();
        }
    }


    @Override
    public void onShow() {
        super.onShow();

    }

    @Override
    public void onHide() {
        super.onHide();

    }

    @Override
    public void onDestroy() {
        // Cancelling and purging the timer ends the ping loop. Removing giftRun ends the gift
        // loop. Setting webSockets to null makes any pending startWss return before the socket is
        // closed.
        super.onDestroy();
        destroy();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        handler.removeCallbacks(giftRun);
        webSockets = null;
        if (webSocketClient != null) {
            webSocketClient.close();
        }
    }


    public void setLiveVisit(LiveVisitResp resp) {
        // Stores the whole response, because later clicks, the end view and the reward dialog read
        // from it.
        liveVisitResp = resp;
        LiveDetail live = resp.live;
        if (live != null) {
            Trainer online = live.trainer;
            if (online != null) {
                ImageLoaderFactory.createDefault().displayCircle(getActivity(), ivAvatar, online.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
            }
            // The viewer count label and buyNum both come from live.buyNum, and rewardAmount comes
            // from the top level of the response.
            tvNum.setText(String.format(getString(R.string.people),live.buyNum));
            rewardAmount = resp.rewardAmount;
            buyNum = live.buyNum;
            // A landscape stream gets a full-width 16:9 surface. For example, a width of 1080
            // gives a height of 9720 / 16 = 607, placed 80dp plus the status bar height from the
            // top.
            if (live.landscape == 1) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                lp.width = dm.widthPixels;
                lp.height = (dm.widthPixels * 9) / 16;
                lp.topMargin = APKUtils.dip2px(getActivity(), 80) + statusBarHeight;
                surfaceView.setLayoutParams(lp);
            }
            if (!TextUtils.isEmpty(live.notice)) {
                tvNotice.setText(live.notice);
            }
        }
        // The surface is made visible only when a play URL is present. startPullUrl later uses
        // mUrl to choose between replaying and asking the activity for a new visit.
        mUrl = resp.playUrl;
        if (!TextUtils.isEmpty(mUrl)) {
            surfaceView.setVisibility(View.VISIBLE);
        }

        // Chat runs only when chatEnabled is 1. The join packet is built from the live id, and the
        // first connection attempt is delayed two seconds by a new Handler on the calling thread's
        // looper.
        if (resp.chatEnabled == 1) {
            webSockets = resp.websockets;
            pingPackStr = "{ \"a\": \"join\",\"p\": {\"room\": \"" + live.id + "\"}}";
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startWss();
                }
            },2000);

        }
        // state 2 means the live stream is running
        showPauseView(live.liveState != 2);
    }

    private void startWss() {
        // Returns early when there are no server addresses or a connection is already open. This
        // keeps repeated reconnect calls from opening a second socket.
        if (webSockets == null) {
            return;
        }
        if (webSocketClient != null && webSocketClient.getReadyState() == ReadyState.OPEN) {
            return;
        }
        Session session = AccountManager.getInstance().getSession();
        // The query carries a version, a username built from trainerId and mediaId, and the
        // session id as the password. The log line that follows prints the URL without session.id.
        String d = "?version=2&username=u." + session.trainerId + "_" + session.mediaId + "/android&password=";
        String wssUrl = webSockets.get(1) + d + session.id;
        Log.i("wss", webSockets.get(1) + d);
        Log.i("wss", "start Connect wss");
        try {
            // Draft_6455 selects the standard RFC 6455 protocol. The java_websocket library runs
            // these callbacks on its own thread, which is why view work inside them goes through
            // handler.
            webSocketClient = new WebSocketClient(new URI(wssUrl), new Draft_6455()) {
                @Override
                public void onOpen(ServerHandshake serverHandshake) {
                    Log.i("wss", "onOpen: ");
                    // On open, the join packet is sent first and then the five-second ping loop
                    // starts.
                    sendImMessage(pingPackStr);
                    pingPackage();
                }

                @Override
                public void onMessage(String payload) {
                    Log.i("wss", "【onMessage】payload: " + payload);
                    setSocketRsp(payload);
                }

                @Override
                public void onClose(int i, String payload, boolean b) {
                    if (webSocketClient == this) {
                        webSocketClient = null;
                    }
                    Log.i("wss", "onClose: " + payload);

                }

                @Override
                public void onError(Exception e) {
                    if (webSocketClient == this) {
                        webSocketClient = null;
                    }
                    Log.i("wss", "onError: " + e.getMessage());
                    // Only errors schedule a reconnect; a plain close does not. Repeated errors
                    // lead to one retry every two seconds.
                    reConnectWs();
                }
            };
            WebssUtils.sSUrlFactory(wssUrl, webSocketClient);
        } catch (URISyntaxException e) {
            Log.e("WebSocketConnection", "URISyntaxException: " + e.getMessage());
        }
        // connect starts the handshake on the library's thread and returns without waiting, so the
        // socket is open only once onOpen fires.
        webSocketClient.connect();
    }

    /**
     * A retry two seconds later. If a connection has opened in the meantime, startWss sees it and
     * returns.
     */
    private void reConnectWs() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startWss();
            }
        },2000);
    }

    /**
     * Does nothing once timer is null. Otherwise the task first runs after five seconds and then
     * every five seconds on the timer's thread, so the activity refresh calls also run on that
     * thread.
     */
    private void pingPackage() {
        if (timer != null) {
            if (pingTask != null) {
                pingTask.cancel();
            }
            pingTask = new TimerTask() {
                @Override
                public void run() {
                    sendImMessage(pingPackStr);
                    ((LiveActivity) getActivity()).liveVliveMutable();
                    ((LiveActivity) getActivity()).liveProducts();
                }
            };
            timer.schedule(pingTask, 5 * 1000, 5 * 1000);
        }
    }


    /**
     * Empty strings are ignored. When the socket is not open, the message is dropped and a new
     * connection is started, so a ping tick during an outage works as a reconnect attempt.
     */
    private void sendImMessage(String sendStr) {
        if (TextUtils.isEmpty(sendStr)) {
            return;
        }
        if (webSocketClient != null && webSocketClient.getReadyState() == ReadyState.OPEN) {
            Log.i("wss", webSocketClient.getConnection().getReadyState().name());
            try {
                webSocketClient.send(sendStr);
            } catch (Exception ex) {
                Log.i("wss", ex.getMessage());
            }
        } else {
            Log.i("wss", "reStart: ");
            startWss();
        }
    }

    /**
     * Runs on the socket thread. A new Gson parses each frame, and the type field decides the
     * branch: join acks are ignored, while sale, end and pause events trigger actions and skip the
     * chat list.
     */
    private void setSocketRsp(String payload) {
        Gson gson = new Gson();
        ImSendMsg payLoad = gson.fromJson(payload, ImSendMsg.class);
        // A null parse result, for example from an empty payload, returns here.
        if (payLoad == null || payLoad.type.equals("join_ack")) {
            Log.i("wss", "joinack");
            return;
        }
        if (payLoad.type.equals("sell") || payLoad.type.equals("sellout")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((LiveActivity) getActivity()).liveProducts();
                }
            });
            return;
        }
        // End of the live: cancelling the timer stops the pings and refreshes, and then the
        // summary view is shown.
        if (payLoad.type.equals("end")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    showEndView();
                }
            });

            return;
        }
        if (payLoad.type.equals("suspend") || payLoad.type.equals("resume")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showPauseView(payLoad.type.equals("suspend"));
                }
            });
            return;
        }
        // Chat row build-up: sender and text are read with null fallbacks, and the branches below
        // can override the name, message and color.
        int type = 1;
        if (payLoad.type.equals("joined")) {
            type = 2;
        }
        LiveChatMsg model = new LiveChatMsg();
        model.type = type;
        model.detail = payLoad.payload == null ? "" : payLoad.payload.text;
        model.avatar = payLoad.sender == null ? "" : payLoad.sender.avatar;
        model.id = payLoad.sender == null ? "" : payLoad.sender.uid + "";
        // Overrides the value set above, so reward messages end with type 0 and every other type,
        // joined included, ends with 1.
        model.type = payLoad.type.equals("reward") ? 0 : 1;
        // Reward amounts arrive in hundredths. For example, 1250 becomes 12.5 before it is
        // formatted into contri_money.
        model.message = payLoad.type.equals("reward") ? String.format(getString(R.string.contri_money), (double) payLoad.payload.amount / 100) : (payLoad.payload == null ? "" : payLoad.payload.text);
        // The _g variants apply to the whole room and always change this user's mute state. Plain
        // mute and unmute change it only when payload.id equals userId, and otherwise they just
        // add a notice row.
        if (payLoad.type.equals("mute_g")) {
            model.name = "";
            model.message = getString(R.string.muted_msg_s);
            model.contentColor = getResources().getColor(R.color.c_1890ff);
            show(getString(R.string.muted));
            isMute = true;

        } else if (payLoad.type.equals("unmute_g")) {
            model.name = "";
            model.message = getString(R.string.unmuted_msg_s);
            model.contentColor = getResources().getColor(R.color.c_1890ff);
            show(getString(R.string.unmuted));
            isMute = false;

        } else if (payLoad.type.equals("mute")) {
            model.name = payLoad.payload.nick;
            model.message = getString(R.string.muted_msg);
            model.contentColor = getResources().getColor(R.color.c_1890ff);
            if (userId.equals(payLoad.payload.id)) {
                show(getString(R.string.muted));
                isMute = true;
            }
        } else if (payLoad.type.equals("unmute")) {
            model.name = payLoad.payload.nick;
            model.message = getString(R.string.unmuted_msg);
            model.contentColor = getResources().getColor(R.color.c_1890ff);
            if (userId.equals(payLoad.payload.id)) {
                show(getString(R.string.unmuted));
                isMute = false;
            }
        } else {
            model.name = payLoad.sender == null ? "" : payLoad.sender.nick;
        }
        // Join notices get their own text and color and go only to the chat list, never to the
        // gift queue.
        if (payLoad.type.equals("joined")) {
            model.name = payLoad.payload.nick;
            model.message = getString(R.string.join_live);
            model.contentColor = getResources().getColor(R.color.c_1890ff);
            handler.post(() -> {
                msgList.add(model);
                updateMsgView();
            });
            return;
        }
        // Rewards go to both the gift queue and the chat list. The lists change on the handler's
        // thread, the same thread giftRun uses.
        handler.post(() -> {
            if (payLoad.type.equals("reward")) {
                model.amount = payLoad.payload.amount;
                giftList.add(model);
            }
            msgList.add(model);
            updateMsgView();
        });
    }

    /**
     * Posts the toast, because callers such as setSocketRsp run on the socket thread.
     */
    private void show(final String msg) {
        handler.post(() -> showToast(msg));
    }

    private GiftAdapter giftAdapter;
    // Shows up to two pending gifts every three seconds
    private Runnable giftRun = new Runnable() {
        @Override
        public void run() {
            // Example: with five queued gifts the first two are shown and three remain; with none
            // the gift list is cleared. A copy is taken before removeAll, because subList is a
            // view of giftList, and the task reschedules itself until onDestroy removes it.
            List<LiveChatMsg> items;
            if (giftList.size() > 1) {
                items = giftList.subList(0, 2);
            } else {
                items = giftList;
            }
            List<LiveChatMsg> newList = new ArrayList<>(items);
            giftAdapter.setNewData(newList);
            handler.postDelayed(giftRun, 3000);
            giftList.removeAll(items);
        }
    };


    /**
     * Starts the gift loop once. giftRun then keeps reposting itself.
     */
    private void updateReward() {
        handler.post(giftRun);
    }



    /**
     * Shows the summary overlay with the trainer and the totals last received from the visit
     * response or the rank refresh.
     */
    public void showEndView() {
        layoutEndView.setVisibility(View.VISIBLE);

        LiveDetail live = liveVisitResp.live;
        if (live != null) {
            Trainer trainer = live.trainer;
            if (trainer != null) {
                tvNameEnd.setText(trainer.name);
                ImageLoaderFactory.createDefault().displayCircle(getActivity(), ivAvatarEnd, trainer.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
            }
            tvAmountEnd.setText((rewardAmount / 100) + "");
            tvNumEnd.setText(buyNum + "");
        }
    }

    /**
     * true shows the pause overlay with a fixed label, hides the spinner and pauses. false sets
     * the live label and starts pulling the stream.
     */
    private void showPauseView(boolean visible) {
        if (visible) {
            tvName.setText("暂停");
            loadingPbar.setVisibility(View.GONE);
            pause();
        } else {
            tvName.setText("直播中");
            startPullUrl();
        }
        rlPause.setVisibility(visible ?View.VISIBLE:View.GONE);
    }

    private String mUrl;

    /**
     * With no URL known, the activity is asked for the visit data again. Otherwise playback
     * restarts from the stored URL.
     */
    private void startPullUrl() {
        setMaxBufferDuration();
        if (TextUtils.isEmpty(mUrl)) {
            ((LiveActivity) getActivity()).liveVisit();
        } else {
            replay();
        }
    }

    private void setMaxBufferDuration() {

    }

    /**
     * The cast drops any fractional part of the reward total, and the ranking strip is replaced
     * with the new list.
     */
    public void setRewardBank(RewardRankResp resp) {
        buyNum = resp.buyNum;
        rewardAmount = (int) resp.rewardAmount;
        rewardRankAdapter.setNewData(resp.rewardRank.list);
    }

    /**
     * Walks resp from the end to the start, so its last element comes first, and then appends the
     * batch after any messages already in msgList.
     */
    public void setChatMsgs(List<VLiveMsg> resp) {
        List<LiveChatMsg> list = new ArrayList<>();
        for (int i = resp.size() - 1; i >= 0; i--) {
            VLiveMsg model = resp.get(i);
            LiveChatMsg liveChatMsg = new LiveChatMsg();
            // Anything that is not text is treated as a reward, with its amount in hundredths
            // turned into the contri_money line.
            liveChatMsg.type = model.type.equals("text") ? 1 : 0;
            liveChatMsg.avatar = model.sender.avatar;
            liveChatMsg.name = model.sender.nick;
            liveChatMsg.message = model.type.equals("text") ? model.payload.text : String.format(getString(R.string.contri_money), (double) model.payload.amount / 100);
            liveChatMsg.id = model.sender.uid + "";
            list.add(liveChatMsg);
        }
        msgList.addAll(list);
        updateMsgView();
    }

    /**
     * Skips the update before the views are bound. The scroll to the last row waits 500 ms so the
     * new data has been laid out first.
     */
    private void updateMsgView() {
        if (chatMsgRv == null || chatMsgAdapter == null) {
            return;
        }
        chatMsgAdapter.setNewData(msgList);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatMsgRv.scrollToPosition(chatMsgAdapter.getData().size() - 1);
            }
        },500);
    }

    /**
     * Stored only so that user dialogs opened later receive it.
     */
    public void isAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }
    public void setIsMute(boolean isMute) {
        this.isMute = isMute;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        ShareDialog shareDialog = ShareDialog.create(shareInfo);
        shareDialog.show(((LiveActivity) getActivity()).getSupportFragmentManager(), "shareDialog");
    }

    /**
     * The goods button is hidden for a null or empty product list and shown otherwise.
     */
    public void setProducts(List<Product> products) {
        if (products == null || products.size() == 0) {
            ivGoods.setVisibility(View.GONE);
        } else {
            ivGoods.setVisibility(View.VISIBLE);
        }
    }
}
