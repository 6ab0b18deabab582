/*
 * Drives a live question-and-answer chat panel. It loads pages of messages through a listener,
 * shows them in a recycler list, and lets the speaker reply to a chosen message with text or
 * recorded audio. A reply is written into the chosen list item at once with upload status 1. The
 * host then reports back through onSendMsgSuccess or onSendMsgFailed, which set status 2 or 3, and
 * a success resets the status to 0 one second later. Audio replies first go out through
 * onUploadAudio, and the host answers with onUploadSendAudio, which uploads the file and then
 * sends the message. Playback of audio replies goes through the shared PlayService, whose events
 * refresh the adapter's current item.
 */
package com.cz.wakkaa.ui.live.view;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.ALiveMsg;
import com.cz.wakkaa.api.live.bean.ALiveMsgListBean;
import com.cz.wakkaa.api.live.bean.AliResource;
import com.cz.wakkaa.api.live.bean.AliveSendMsgBean;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.api.live.bean.MsgReceiveBean;
import com.cz.wakkaa.api.live.bean.MsgReplyToBean;
import com.cz.wakkaa.api.live.bean.PayloadBean;
import com.cz.wakkaa.api.live.bean.ResourceBean;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.TalkChattingAdapter;
import com.cz.wakkaa.ui.service.OnPlayerEventListener;
import com.cz.wakkaa.ui.service.PlayService;
import com.cz.wakkaa.ui.widget.TalkReVoiceView;
import com.cz.wakkaa.ui.widget.dialog.IosCommonDialog;
import com.cz.wakkaa.utils.BitmapUtil;
import com.cz.wakkaa.utils.FileSizeUtil;
import com.cz.wakkaa.utils.InputMethodUtils;
import com.cz.wakkaa.utils.OSSClientUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import library.common.framework.ui.widget.ToastHelper;

/**
 * A delegate with no title bar whose layout is pop_alive_talk. Every network action is handed to
 * the TalkChatListener set by the host, and the host calls the public on... methods back with the
 * results. setTalkChatListener must be called before setLiveId, because the first page request
 * does nothing when no listener is set.
 */
public class TalkChatDelegate extends NoTitleBarDelegate {

    @BindView(R.id.talk_chat_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.talk_chat_rv)
    RecyclerView talkRv;
    @BindView(R.id.record_bottom_ll)
    LinearLayout recordingView;
    @BindView(R.id.audio_change_iv)
    ImageView audioChatIv;
    @BindView(R.id.keyboard_iv)
    ImageView keyboardIv;
    @BindView(R.id.talk_file_fl)
    FrameLayout headerFl;
    @BindView(R.id.ask_cb)
    CheckBox askCb;
    @BindView(R.id.content_input_et)
    EditText contentInputEt;
    @BindView(R.id.talk_send_msg_ll)
    LinearLayout audioSendMsgLl;
    @BindView(R.id.fold_cb)
    CheckBox foldCb;
    @BindView(R.id.answer_user_tv)
    TextView answerUserTv;
    //底部发送view
    @BindView(R.id.talk_bottom_send_ll)
    LinearLayout bottomFlowLl;
    @BindView(R.id.answer_user_ll)
    LinearLayout answerUserLl;
    @BindView(R.id.no_data_tv)
    TextView noDataText;

    private TalkChattingAdapter talkChattingAdapter;
    /**
     * marker is the paging cursor from the last response, and "" asks for the first page. answerId
     * is the id, as a string, of the message being replied to; when it is non-empty, sends are
     * flagged as replies.
     */
    private String marker, answerId = "";
    /**
     * answerPosition and currentAnswerItem are the list row being answered. They carry the reply
     * target across the asynchronous send, upload and retry steps.
     */
    private int answerPosition;
    private String liveId;
    /**
     * isShow is true from initWidget until hidePopView. isHasMore mirrors the last page response,
     * and onAddAskData appends live items only while it is false.
     */
    private boolean isShow, isHasMore;
    /**
     * Screen height in pixels, set by the host and read only by the keyboard layout test.
     */
    private int screenY;
    private TalkChatListener talkListener;
    private ALiveMsgListBean currentAnswerItem;
    /**
     * Passed as the answeredOnly flag of onALiveAsks. Nothing here changes it, so every request
     * sends false.
     */
    private boolean isBack = false;

    //itempop
    private PopupWindow itemFuncPopWindow;
    /**
     * The item menu and its three buttons are built once, on the first long press, and reused
     * after that.
     */
    private TextView trainerMsgTv, userMsgDeleteTv, userMsgMuteTv;  // 讲者撤回按钮, 用户删除按钮

    /**
     * Binds the list and refresh controls first, then builds the adapter, the playback listener
     * and the keyboard listener through showPopView.
     */
    @Override
    public void initWidget() {
        super.initWidget();
        initBodyView();
        showPopView();
    }

    /**
     * 设置live id
     * @param liveId
     */
    public void setLiveId(String liveId) {
        // Stores the id and asks for the first page, because marker was already set to "" in
        // showPopView.
        this.liveId = liveId;
        getTalkOrAskData();
    }

    /**
     * 设置屏幕高度
     * @param screenY
     */
    public void setScreenY(int screenY) {
        this.screenY = screenY;
    }

    private void initBodyView() {
        talkRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Clearing the marker refetches from the start. The response then replaces the list,
        // because onALiveMsgs sees that the refresh spinner is still running.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            marker = "";
            getTalkOrAskData();
        });

        // While the box is checked, the file header is hidden and the label switches to its unfold
        // text.
        foldCb.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            headerFl.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            foldCb.setText(isChecked ? (getResources().getString(R.string.alive_fold_up_file)) : (getResources().getString(R.string.alive_fold_file)));
        }));
    }

    /**
     * 显示 问答互动
     */
    private void showPopView() {
        // Sets up the adapter, the player listener and the keyboard listener, and marks the panel
        // as shown.
        setAdapter();
        initService();
        marker = "";
        isShow = true;
        initKeyBoard();
    }

    /**
     * 设置adapter
     */
    private void setAdapter() {
        talkChattingAdapter = new TalkChattingAdapter(new ArrayList<>());
        talkRv.setAdapter(talkChattingAdapter);
        talkChattingAdapter.openLoadAnimation(2);
        // Scrolling to the end asks for the next page with whatever marker the last response left.
        talkChattingAdapter.setOnLoadMoreListener(() ->
                getTalkOrAskData(), talkRv);
        talkChattingAdapter.setIOnItemListener(new TalkChattingAdapter.IOnItemClickListener() {
            @Override
            public void IOnAudioPlayClick(int position) {
                audioPlayFlow(position);
            }

            @Override
            public void IOnReply(int position, String id) {
                answerPosition = position;
                currentAnswerItem = talkChattingAdapter.getItem(position);
                showAnswerFlow(true, currentAnswerItem.getId() + "",
                        currentAnswerItem.getSender().getNick());
            }

            @Override
            public void IOnLongClick(int position, View view) {
                if (talkListener != null) {
                    talkListener.onLiveAudienceInfo(liveId,
                            String.valueOf(talkChattingAdapter.getItem(position).getSender().getUid()), view, position);
                }
            }

            @Override
            public void IOnItemClick() {
                hideSendView();
            }

            @Override
            public void IOnReSendData(ALiveMsgListBean aLiveMsgListBean) {
                //重发
                new IosCommonDialog(getActivity(), getString(R.string.alive_re_send_msg), (dialog, clickRight) -> {
                    if (clickRight) {
                        reSendData(aLiveMsgListBean);
                        dialog.dismiss();
                    }
                }).show();
            }

        });
    }

    /**
     * 重新发送消息
     * @param aLiveMsgListBean
     */
    private void reSendData(ALiveMsgListBean aLiveMsgListBean) {
        // Restoring the target item makes callbacks and notifyItemChanged act on the failed row.
        // Text and audio both come from the reply payload. An audio reply holds its local file
        // until sent, so it is uploaded again first; a null audio resends as text.
        answerPosition = aLiveMsgListBean.getUiPosition();
        currentAnswerItem = aLiveMsgListBean;
        answerId = aLiveMsgListBean.getId() + "";

        // The row goes back to the sending state before either path, so the failed marker is
        // cleared at once.
        aLiveMsgListBean.setUploadStatus(1);
        ResourceBean audio = aLiveMsgListBean.getReply().getPayload().getAudio();
        // The audio path returns early because uploadAudioRes rewrites the placeholder and
        // refreshes the row itself.
        if (audio != null) {
            uploadAudioRes(audio.getUrl(), audio.getDuration(), aLiveMsgListBean.getSequenceId());
            return;
        }
        // The existing sequence id is non-empty, so sendReplyData reuses the row instead of
        // building a new placeholder and clearing the input.
        sendReplyData(aLiveMsgListBean.getReply().getPayload().getText(), audio,
                aLiveMsgListBean.getSequenceId());
        talkChattingAdapter.notifyItemChanged(answerPosition);
    }

    /**
     * 发送消息
     * @param message
     * @param audioMessage
     * @param sequnceId
     */
    private void sendReplyData(String message, ResourceBean audioMessage, String sequnceId) {
        // Builds the payload as text with a false flag, or as audio, then sends it as Gson JSON.
        // An empty sequence id marks a new message. That path generates an id, writes the
        // placeholder into currentAnswerItem and closes the input. A non-empty id is a resend and
        // leaves the row and the input alone. Requires currentAnswerItem to be set by a reply
        // selection first.
        AliveSendMsgBean aliveSendMsgBean;
        if (audioMessage == null) {
            aliveSendMsgBean = new AliveSendMsgBean(message, false);
        } else {
            aliveSendMsgBean = new AliveSendMsgBean(audioMessage);
        }
        Gson gson = new Gson();
        if (TextUtils.isEmpty(sequnceId)) {
            sequnceId = getSequenceId();
            // Type 1 marks the placeholder as text.
            addFakeMsgData(aliveSendMsgBean, sequnceId, 1);
            contentInputEt.setText("");
            contentInputEt.setHint("");
            hideSendView();
        }

        // isReply is derived from answerId. The row's ui position travels with the request so the
        // host can pass it back to onSendMsgSuccess or onSendMsgFailed.
        if (talkListener != null)
            talkListener.onSendALiveMsg(liveId, gson.toJson(aliveSendMsgBean), !TextUtils.isEmpty(answerId),
                    answerId, sequnceId, currentAnswerItem.getUiPosition());
    }

    /**
     * Joins the current time in milliseconds and a random number from 0 to 99 with an underscore.
     * For example, 12345 ms and a draw of 7 give "12345_7". Two sends in the same millisecond
     * differ only in that random part.
     */
    private String getSequenceId() {
        Random rand = new Random();
        return System.currentTimeMillis() + "_" + rand.nextInt(100);
    }

    /**
     * Does not add a new row. It sets the reply on the current target row, so the answer shows
     * inside the question's own row. Type 1 stores text, and any other type stores audio:
     * uploadAudioRes passes 3. The row is then marked as sending and redrawn at its ui position.
     */
    private void addFakeMsgData(AliveSendMsgBean aLiveMsg, String sequnceId, int type) {
        MsgReplyToBean msgReplyToBean = new MsgReplyToBean();
        PayloadBean payload = new PayloadBean();
        msgReplyToBean.setType(type == 1 ? "text" : "audio");
        if (type == 1) {
            payload.setText(aLiveMsg.getText());
        } else {
            payload.setAudio(aLiveMsg.getAudio());
        }
        msgReplyToBean.setPayload(payload);
        currentAnswerItem.setReply(msgReplyToBean);
        currentAnswerItem.setSequenceId(sequnceId);
        currentAnswerItem.setUploadStatus(1);
        talkChattingAdapter.notifyItemChanged(currentAnswerItem.getUiPosition());
    }

    /**
     * 问答播放
     * @param position
     */
    private void audioPlayFlow(int position) {
        // Copies the row into a fresh bean whose payload is the reply's payload, so the player
        // treats the reply audio as the item's own. That copy becomes a one-item play list.
        ALiveMsgListBean item = new ALiveMsgListBean();
        ALiveMsgListBean aLiveMsgListBean = talkChattingAdapter.getData().get(position);
        List<ALiveMsgListBean> aLiveMsgListBeanList = new ArrayList<>();
        item.setPayload(aLiveMsgListBean.getReply().getPayload());
        item.setId(aLiveMsgListBean.getId());
        item.setSequenceId(aLiveMsgListBean.getSequenceId());
        item.setType(aLiveMsgListBean.getType());
        item.setReply(aLiveMsgListBean.getReply());
        item.setReplyTo(aLiveMsgListBean.getReplyTo());
        item.setUiPosition(aLiveMsgListBean.getUiPosition());
        item.setPlay(aLiveMsgListBean.isPlay());
        item.setUploadStatus(aLiveMsgListBean.getUploadStatus());
        item.setCurrentProgress(aLiveMsgListBean.getCurrentProgress());
        aLiveMsgListBeanList.add(item);
        PlayService.getPlayService().setPlayList(aLiveMsgListBeanList);
        playMusic(item, position);
    }

    /**
     * Starts playback when nothing is loaded or when a different id is loaded. A tap on the item
     * already loaded toggles pause and play instead.
     */
    private void playMusic(ALiveMsgListBean item, int playPosition) {
        PlayService.getPlayService().setCurrentPosition(playPosition);
        if (PlayService.getPlayService().getPlayingMusic() == null) {
            PlayService.getPlayService().play(item);
        } else {
            if (PlayService.getPlayService().getPlayingMusic().getId() != item.getId()) {
                PlayService.getPlayService().play(item);
            } else {
                sameIdMp3(item, playPosition);
            }
        }
    }

    /**
     * Flips the loaded item between paused and playing and copies the play flag to the row at
     * uIPositon. It then redraws the whole list, so every other row's icon follows the adapter's
     * current item.
     */
    private void sameIdMp3(ALiveMsgListBean course, int uIPositon) {
        ALiveMsgListBean music = PlayService.getPlayService().getPlayingMusic();
        if (PlayService.getPlayService().isPlaying()) {
            music.setPlay(false);
            PlayService.getPlayService().pause();
        } else {
            music.setPlay(true);
            PlayService.getPlayService().play(music);

        }
        //刷新适配器
        talkChattingAdapter.getData().get(uIPositon).setPlay(music.isPlay());
        talkChattingAdapter.setCuttentItem(music);
        talkChattingAdapter.notifyDataSetChanged();
    }

    /**
     * 打开回复界面
     *
     * @param isTrue
     * @param answerId
     * @param answerName
     */
    private void showAnswerFlow(boolean isTrue, String answerId, String answerName) {
        // Sets the reply target id before anything else. isTrue controls only the "replying to"
        // bar. The text input and keyboard always open, and the recording bar is hidden.
        this.answerId = answerId;
        answerUserLl.setVisibility(isTrue ? View.VISIBLE : View.GONE);
        answerUserTv.setText(String.format(getString(R.string.alive_msg_replay_user), answerName));
        audioSendMsgLl.setVisibility(View.VISIBLE);
        contentInputEt.setHint("@" + answerName);
        KeyboardUtils.showSoftInput(contentInputEt);
        recordingView.setVisibility(View.GONE);
    }

    /**
     * 收起发送界面及输入法
     */
    private void hideSendView() {
        // answerId is kept, so a later send still goes as a reply to the last target.
        KeyboardUtils.hideSoftInput(getActivity());
        audioSendMsgLl.setVisibility(View.GONE);
        answerUserLl.setVisibility(View.GONE);
        recordingView.setVisibility(View.GONE);
    }

    /**
     * 初始化服务
     */
    private void initService() {
        // Stops any playback left from elsewhere before this panel starts listening to player
        // events.
        PlayService.getPlayService().pause();
        PlayService.getPlayService().setOnPlayEventListener(new OnPlayerEventListener() {
            @Override
            public void onPublish(int progress) {
                ALiveMsgListBean aLiveMsgListBean = null;
                int time = 0;
                boolean isPlaying = false;
                // A progress of -300 marks the end of playback. The time stays 0 and the flag
                // stays false, so the row shows stopped at zero.
                if (progress == -300) //结束
                {
                    aLiveMsgListBean = PlayService.getPlayService().getPlayingMusic();
                } else {
                    time = PlayService.getPlayService().getCurrentPlayPosition();
                    isPlaying = PlayService.getPlayService().isPlaying();
                    // The player position is in milliseconds. One second is added and the total is
                    // divided by 1000 with integer division, so 2500 ms becomes 3500 and then
                    // shows as 3.
                    time = time + 1000;
                    aLiveMsgListBean = PlayService.getPlayService().getPlayingMusic();
                }
                aLiveMsgListBean.setCurrentProgress(time / 1000);
                aLiveMsgListBean.setPlay(isPlaying);
                talkChattingAdapter.setCuttentItem(aLiveMsgListBean);
                talkChattingAdapter.notifyDataSetChanged();
            }

            @Override
            public void onBufferingUpdate(int percent) {

            }

            @Override
            public void onTimer(long remain) {

            }

            @Override
            public void onMusicListUpdate() {

            }

            @Override
            public void onPlayerStart() {
                ALiveMsgListBean aLiveMsgListBean = PlayService.getPlayService().getPlayingMusic();
            }

            @Override
            public void onPlayerPause() {
                ALiveMsgListBean aLiveMsgListBean = PlayService.getPlayService().getPlayingMusic();
                // A pause clears the play flag on the loaded item and redraws the list, so its
                // icon returns to the play state.
                aLiveMsgListBean.setPlay(false);
                talkChattingAdapter.setCuttentItem(aLiveMsgListBean);
                talkChattingAdapter.notifyDataSetChanged();
            }

            @Override
            public void onChange(ALiveMsgListBean aLiveMsgListBean) {

            }

        });
    }

    /**
     * 获取问答 or 聊天数据
     */
    private void getTalkOrAskData() {
        // Treats a null marker as "" so the request always carries a cursor. Each page asks for 10
        // items.
        marker = marker == null ? "" : marker;

        if (talkListener != null)
            talkListener.onALiveAsks(liveId, isBack, marker, 10);
    }

    //监听虚拟键盘
    private void initKeyBoard() {
        // When the keyboard opens, the list's top margin is set to the keyboard height minus 100
        // so the content shifts. When it closes, the margin goes back to 0.
        InputMethodUtils.detectKeyboard(getActivity(), new InputMethodUtils.OnKeyboardEventListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) talkRv.getLayoutParams();
                int top = bottomFlowLl.getTop();
                int bottom = bottomFlowLl.getBottom();
                // This is the sum of top and bottom, not the bar's height.
                int bottomHeight = top + bottom;
                // The margin applies if that sum is at most screenY, if the bar's top is within
                // 300 px of screenY, or if screenY is at most 2000. For example, with screenY
                // 2340, top 2100 and bottom 2240, the sum is 4340, too large, but 2340 − 2100 =
                // 240 ≤ 300, so the margin is applied.
                if (bottomHeight <= screenY || screenY - top <= 300 || screenY <= 2000) {
                    layoutParams.topMargin = InputMethodUtils.getKeyBoardHeight() - 100;
                    talkRv.requestLayout();
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) talkRv.getLayoutParams();
                layoutParams.topMargin = 0;
                talkRv.requestLayout();
            }
        });
    }

    @OnClick({R.id.talk_send_tv, R.id.keyboard_iv, R.id.fold_ll, R.id.audio_change_iv, R.id.only_ask_tv})
    public void onClick(View v) {
        // Sending text needs non-empty input. The keyboard icon reopens the reply bar for the last
        // target, which needs currentAnswerItem to be set.
        switch (v.getId()) {
            case R.id.talk_send_tv:
                String content = contentInputEt.getText().toString();

                if (TextUtils.isEmpty(content)) {
                    ToastHelper.showToast(getActivity(), getString(R.string.please_input_answer_content));
                    return;
                }
                // The empty sequence id makes sendReplyData treat this as a new message.
                sendReplyData(content, null, "");
                break;
            case R.id.keyboard_iv://打开回复选项
                showAnswerFlow(true, currentAnswerItem.getId() + "",
                        currentAnswerItem.getSender().getNick());
                break;
            case R.id.fold_ll:
                foldFlow();
                break;
            case R.id.audio_change_iv:
                showRecordView();
                break;
            case R.id.only_ask_tv:
                // The label outside the box toggles the box, so either one changes the filter
                // state.
                askCb.setChecked(!askCb.isChecked());
                break;
        }
    }

    public boolean isShow() {
        return isShow;
    }

    private void foldFlow() {
        // If any row has upload status 3, meaning it failed, closing asks for confirmation first.
        // The return stops the loop after the first such row, so only one dialog shows.
        for (int i = 0; i < talkChattingAdapter.getData().size(); i++) {
            if (talkChattingAdapter.getData().get(i).getUploadStatus() == 3) {
                new IosCommonDialog(getActivity(), getString(R.string.failed_data_back_remind), (dialog, clickRight) -> {
                    if (clickRight) {
                        hidePopView();
                        dialog.dismiss();
                    }
                }).setTitle("提示").show();
                return;
            }
        }
        hidePopView();
    }

    /**
     * Closes the input, pauses playback and tells the host the panel was dismissed.
     */
    private void hidePopView() {
        hideSendView();
        isShow = false;
        PlayService.getPlayService().pause();
        if (talkListener != null) {
            talkListener.onDismiss();
        }
    }

    /**
     * Clears the text input and swaps the input bar for the recording bar. Each call builds a new
     * TalkReVoiceView over the content view. A finished recording goes to uploadAudioRes with an
     * empty sequence id, so it gets a new id and placeholder.
     */
    private void showRecordView() {
        contentInputEt.setHint("");
        contentInputEt.setText("");
        recordingView.setVisibility(View.VISIBLE);
        audioSendMsgLl.setVisibility(View.GONE);

        KeyboardUtils.hideSoftInput(getActivity());
        keyboardIv.setVisibility(View.VISIBLE);
        TalkReVoiceView talkReVoiceView = new TalkReVoiceView(getActivity(),
                getContentView(), true);
        talkReVoiceView.setRecordOnclickListener((path, audioTime) -> {
            uploadAudioRes(path, audioTime, "");
        });
    }

    /**
     * 上传音频到阿里
     *
     * @param path
     * @param audioTime
     */
    private void uploadAudioRes(String path, int audioTime, String sequnceId) {
        String localPath = "file://" + path;
        String remotePath = BitmapUtil.putFilePath(localPath);
        int audioSize = (int) FileSizeUtil.getFileOrFilesSize(path, 1);
        ResourceBean resourceBean = new ResourceBean();
        resourceBean.setUrl(path);
        resourceBean.setDuration(audioTime);
        AliveSendMsgBean aliveSendMsgBean = new AliveSendMsgBean(resourceBean);
        if (TextUtils.isEmpty(sequnceId))
            sequnceId = getSequenceId();
        aliveSendMsgBean.setAudio(resourceBean);

        //添加假数据
        addFakeMsgData(aliveSendMsgBean, sequnceId, 3);

        if (talkListener != null) {
            // The host uploads under module "live-msg" and then calls onUploadSendAudio with the
            // same path, time, sequence id and ui position.
            talkListener.onUploadAudio("live-msg", remotePath, audioSize, path, audioTime, sequnceId, currentAnswerItem.getUiPosition());
        }
    }

    public void onAudienceInfoResponse(AudienceInfo data, View view, int position) {
        // mute equal to 1 means the sender is already muted, so the menu offers unmute.
        showPopMsgFunc(view, position, data.mute == 1);
    }

    /**
     * The window is built only once, but the three click listeners are reattached on every call.
     * This way they use this call's position and mute state.
     */
    private void showPopMsgFunc(View view, final int position, final boolean isMute) {
        if (itemFuncPopWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View popView = inflater.inflate(R.layout.pop_alive_item_qa_func, null);
            itemFuncPopWindow = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

            trainerMsgTv = popView.findViewById(R.id.withdrawn_tv);
            userMsgDeleteTv = popView.findViewById(R.id.delete_tv);
            userMsgMuteTv = popView.findViewById(R.id.mute_tv);

            itemFuncPopWindow.setAnimationStyle(R.style.pw_animation);
            itemFuncPopWindow.setFocusable(true);
            itemFuncPopWindow.setTouchable(true);
            // The background drawable together with outside touch lets a tap outside the window
            // close it.
            itemFuncPopWindow.setBackgroundDrawable(new BitmapDrawable());
            itemFuncPopWindow.setOutsideTouchable(true);

            itemFuncPopWindow.setOnDismissListener(() -> {

            });
        }

        // Withdraw and delete both ask the host to remove the message by id. Only delete closes
        // the menu first; for withdraw, onLiveRemoveMsg closes it when the result arrives.
        trainerMsgTv.setOnClickListener(v -> {
            if (talkListener != null) {
                talkListener.onALiveRemoveMsg(liveId, String.valueOf(talkChattingAdapter.getItem(position).getId()), position);
            }
        });

        userMsgDeleteTv.setOnClickListener(v -> {
            itemFuncPopWindow.dismiss();
            if (talkListener != null) {
                talkListener.onALiveRemoveMsg(liveId, String.valueOf(talkChattingAdapter.getItem(position).getId()), position);
            }
        });

        userMsgMuteTv.setText(getActivity().getResources().getString(isMute ? R.string.alive_msg_unmute : R.string.alive_msg_mute));
        userMsgMuteTv.setOnClickListener(v -> {
            itemFuncPopWindow.dismiss();
            if (isMute) {
                if (talkListener != null)
                    talkListener.onALiveUnMute(liveId, String.valueOf(talkChattingAdapter.getItem(position).getSender().getUid()));
            } else {
                if (talkListener != null)
                    talkListener.onALiveMute(liveId, String.valueOf(talkChattingAdapter.getItem(position).getSender().getUid()));
            }
        });

        // Shows the menu against the long-pressed view, shifted up 100 pixels.
        itemFuncPopWindow.showAsDropDown(view, 0, -100, Gravity.TOP);
    }

    /**
     * 发送成功
     *
     * @param msgResponse
     * @param position
     */
    public void onSendMsgSuccess(MsgReceiveBean msgResponse, int position) {
        // The position is the ui position given with the send request.
        updateChatData(position, true);
    }

    /**
     * Status 2 marks success and 3 marks failure. On failure the row stays at 3 until it is
     * resent, and foldFlow checks for that value.
     */
    private void updateChatData(final int position, boolean isTrue) {
        talkChattingAdapter.getData().get(position).setUploadStatus(isTrue ? 2 : 3);
        talkChattingAdapter.notifyItemChanged(position);
        hideSendView();
        if (isTrue) {
            // The Handler binds to the calling thread's looper, so this must run on the main
            // thread. The delayed step finds the same row again and skips it if it has left the
            // list, and onAddData receives the row as it stands after the reset to 0.
            final ALiveMsgListBean sentItem = talkChattingAdapter.getData().get(position);
            new Handler().postDelayed(
                    () -> {
                        int index = talkChattingAdapter.getData().indexOf(sentItem);
                        if (index < 0) return;
                        sentItem.setUploadStatus(0);
                        if (talkListener != null) {
                            talkListener.onAddData(sentItem);
                        }
                        talkChattingAdapter.notifyItemChanged(index);
                    }, 1 * 1000);
        }
    }

    /**
     * 发送失败
     *
     * @param sequnceId
     * @param position
     */
    public void onSendMsgFailed(String sequnceId, int position) {
        updateChatData(position, false);
    }

    /**
     * 返回问答列表
     *
     * @param aLiveMsg
     */
    public void onALiveMsgs(ALiveMsg aLiveMsg) {
        // While a pull-to-refresh is running, the page replaces the list. Otherwise the page is
        // appended, which covers both the first load and load-more.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            talkChattingAdapter.setNewData(aLiveMsg.list);
        } else {
            talkChattingAdapter.addData(aLiveMsg.list);
        }
        // The marker from this response becomes the cursor for the next load-more or live-insert
        // check.
        marker = aLiveMsg.marker;
        judeLoadMore(aLiveMsg.hasMore, talkChattingAdapter);

        noDataText.setVisibility(talkChattingAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * With no more pages, the adapter shows its end state and stops asking. Otherwise it finishes
     * the current load and re-enables loading the next page.
     */
    private void judeLoadMore(boolean hasMore, BaseQuickAdapter talkChattingAdapter) {
        isHasMore = hasMore;
        if (!hasMore) {
            talkChattingAdapter.loadMoreEnd();
        } else {
            talkChattingAdapter.loadMoreComplete();
            talkChattingAdapter.setEnableLoadMore(true);
        }
    }

    public void onUploadSendAudio(AliResource aliResource, String localPath, int audioTime, String
            sequnceId, int uiPosition) {
        // Uploads the local file with the credentials the host received. On success, the message
        // carries the resource's url, the file size and the duration.
        String remotePath = OSSClientUtil.postAvatar(aliResource, localPath, getActivity());
        // An empty remote path means the upload gave no result. Nothing is sent, and the
        // placeholder is marked as failed.
        if (!TextUtils.isEmpty(remotePath)) {
            ResourceBean resourceBean = new ResourceBean();
            resourceBean.setDuration(audioTime);
            resourceBean.setSize((int) FileSizeUtil.getFileOrFilesSize(localPath, 1));
            resourceBean.setUrl(aliResource.url);
            AliveSendMsgBean aliveSendMsgBean = new AliveSendMsgBean(resourceBean);
            Gson gson = new Gson();
            if (talkListener != null)
                talkListener.onSendALiveMsg(liveId, gson.toJson(aliveSendMsgBean),
                        !TextUtils.isEmpty(answerId),
                        answerId, sequnceId, uiPosition);
            // Sending a new audio reply does not rebuild the row, because uploadAudioRes already
            // wrote the placeholder. Only the input bars are closed here.
            contentInputEt.setHint("");
            answerUserLl.setVisibility(View.GONE);
            audioSendMsgLl.setVisibility(View.GONE);
        } else {
            onSendMsgFailed(sequnceId, uiPosition);
        }
    }

    public void onLiveRemoveMsg(int position) {
        if (itemFuncPopWindow != null && itemFuncPopWindow.isShowing()) {
            itemFuncPopWindow.dismiss();
        }
        // Removes the row the menu was opened on and shows the empty text if no rows remain.
        talkChattingAdapter.remove(position);
        noDataText.setVisibility(talkChattingAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by the host after an unmute succeeds. It closes the menu if open and confirms with a
     * toast.
     */
    public void onUnMuteUser() {
        if (itemFuncPopWindow != null && itemFuncPopWindow.isShowing()) {
            itemFuncPopWindow.dismiss();
        }
        ToastHelper.showToast(getActivity(), getString(R.string.alive_msg_unmute_success));
    }

    /**
     * Called by the host after a mute succeeds. It closes the menu if open and confirms with a
     * toast.
     */
    public void onMuteUser() {
        if (itemFuncPopWindow != null && itemFuncPopWindow.isShowing()) {
            itemFuncPopWindow.dismiss();
        }
        ToastHelper.showToast(getActivity(), getString(R.string.alive_msg_mute_success));
    }

    public void onAddAskData(ALiveMsgListBean aLiveMsgListBean) {
        // A live item is appended only when every page is loaded, since more pages would still
        // load after it. It is also skipped before the adapter exists.
        if (isHasMore) return;
        if (talkChattingAdapter != null)
            talkChattingAdapter.addData(aLiveMsgListBean);
    }

    public void setTalkChatListener(TalkChatListener talkChatListener) {
        talkListener = talkChatListener;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.pop_alive_talk;
    }

    /**
     * Requests from this panel go out through the listener methods, and the host replies by
     * calling the matching public on... methods. onSendALiveMsg receives Gson JSON of the payload
     * and a ui position to hand back. onALiveAsks receives "" as its marker for the first page.
     * onAddData receives a reply row once its success state has been reset.
     */
    public interface TalkChatListener {

        void onSendALiveMsg(String liveId, String message, boolean isReply, String msgId, String sequnceId, int uiPosition);

        void onUploadAudio(String module, String key, int audioSize, String audioPath, int audioTime, String sequnceId,
                           int uiPosition);

        void onALiveAsks(String liveId, boolean answeredOnly, String marker, int size);

        void onDismiss();

        void onLiveAudienceInfo(String liveId, String uid, View mView, int position);

        void onALiveMute(String liveId, String uid);

        void onALiveUnMute(String liveId, String uid);

        void onALiveRemoveMsg(String liveId, String msgId, int position);

        void onAddData(ALiveMsgListBean aLiveMsgListBeans);
    }
}
