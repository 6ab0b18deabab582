/*
 * Shows a full-screen dialog anchored at the bottom, with its content in TalkChatDelegate. The
 * delegate calls back through TalkChatListener, and each call becomes one LiveLogic request.
 * onSuccess/onFailure route each reply to the matching delegate method by request id. Sends and
 * audio uploads share sequnceId and uiPosition, while audience lookups and message removals share
 * position.
 */
package com.cz.wakkaa.ui.live.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.ALiveMsg;
import com.cz.wakkaa.api.live.bean.ALiveMsgListBean;
import com.cz.wakkaa.api.live.bean.AliResource;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.api.live.bean.MsgReceiveBean;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.TalkChatDelegate;

/**
 * The Q&A panel of a picture/voice live: the audience's questions, each answered by text or voice.
 * It sends the delegate's requests through its own LiveLogic and hands each result back by request
 * id. Replies arrive later, so the fields below hold what each reply needs; a second request of the
 * same kind sent before the first reply overwrites them.
 */
public class TalkChatFragment extends BaseDialog<TalkChatDelegate> implements TalkChatDelegate.TalkChatListener {

    /**
     * Told the id of each question once its answer has been sent.
     */
    public interface IOnItemListener {
        void onReplied(Integer askId);
    }

    private LiveLogic liveLogic;
    private String liveId;
    private IOnItemListener mListener;
    /**
     * Stored by the last onUploadAudio or onSendALiveMsg call and read back when that reply
     * arrives; a failed send reports these same values.
     */
    private String audioPath, sequnceId;
    /**
     * position serves audience lookups and removals; uiPosition serves sends and uploads.
     */
    private int audioTime, uiPosition, position;
    private View audienceView;

    public static TalkChatFragment newInstance(String liveId) {
        TalkChatFragment fragment = new TalkChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Class<TalkChatDelegate> getDelegateClass() {
        return TalkChatDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Arguments are expected from newInstance; a fragment made another way has null arguments
        // and throws NullPointerException here.
        liveId = getArguments().getString("liveId");
        initDialog();
        liveLogic = findLogic(new LiveLogic(this));
        viewDelegate.setScreenY(getResources().getDisplayMetrics().heightPixels);
        // The listener goes first: setLiveId requests the first page through it.
        viewDelegate.setTalkChatListener(this);
        viewDelegate.setLiveId(liveId);
    }

    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        // Zero decor padding and an empty ColorDrawable, which is transparent, remove the dialog's
        // default inset and background, so the panel's own layout fills the window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable());
    }

    public void setIOnItemListener(IOnItemListener listener) {
        mListener = listener;
    }

    /**
     * True while the panel is on screen and open.
     */
    public boolean isShowPop() {
        // The null checks let callers ask before onCreate has run or after the dialog is gone, and
        // get false instead of an exception.
        return viewDelegate != null && viewDelegate.isShow() && getDialog() != null && getDialog().isShowing();
    }

    /**
     * A question that came in while the panel is open.
     */
    public void addAskData(ALiveMsgListBean bean) {
        // viewDelegate is used without a check, so this only works once the panel's view exists;
        // isShowPop is the check for that.
        viewDelegate.onAddAskData(bean);
    }

    @Override
    public void onSendALiveMsg(String liveId, String message, boolean isReply, String msgId, String sequnceId, int uiPosition) {
        this.sequnceId = sequnceId;
        this.uiPosition = uiPosition;
        liveLogic.sendALiveMsg(liveId, message, isReply, msgId, sequnceId);
    }

    @Override
    public void onUploadAudio(String module, String key, int audioSize, String audioPath, int audioTime, String sequnceId, int uiPosition) {
        // The upload request carries only module, key and size; the path and duration are kept
        // here and passed with the upload result to onUploadSendAudio.
        this.audioPath = audioPath;
        this.audioTime = audioTime;
        this.sequnceId = sequnceId;
        this.uiPosition = uiPosition;
        liveLogic.uploadAudio(module, key, audioSize);
    }

    @Override
    public void onALiveAsks(String liveId, boolean answeredOnly, String marker, int size) {
        liveLogic.aLiveAsks(liveId, answeredOnly, marker, size);
    }

    @Override
    public void onDismiss() {
        dismiss();
    }

    @Override
    public void onLiveAudienceInfo(String liveId, String uid, View mView, int position) {
        this.audienceView = mView;
        this.position = position;
        liveLogic.liveAudienceInfo(liveId, uid);
    }

    @Override
    public void onALiveMute(String liveId, String uid) {
        liveLogic.liveMute(liveId, uid);
    }

    @Override
    public void onALiveUnMute(String liveId, String uid) {
        liveLogic.liveUnMute(liveId, uid);
    }

    @Override
    public void onALiveRemoveMsg(String liveId, String msgId, int position) {
        this.position = position;
        liveLogic.aLiveRemoveMsg(liveId, msgId);
    }

    @Override
    public void onAddData(ALiveMsgListBean aLiveMsgListBeans) {
        // Reports the answered question's id; with no listener set, this does nothing.
        if (mListener != null) {
            mListener.onReplied(aLiveMsgListBeans.getId());
        }
    }

    @Override
    protected void onSuccess(int requestId, Object obj, String message) {
        super.onSuccess(requestId, obj, message);
        switch (requestId) {
            case R.id.alive_asks:
                // Each case casts obj to the type its delegate method takes; a reply of any other
                // type throws ClassCastException.
                viewDelegate.onALiveMsgs((ALiveMsg) obj);
                break;
            case R.id.upload_audio:
                viewDelegate.onUploadSendAudio((AliResource) obj, audioPath, audioTime, sequnceId, uiPosition);
                break;
            case R.id.alive_send_msg:
                viewDelegate.onSendMsgSuccess((MsgReceiveBean) obj, uiPosition);
                break;
            case R.id.live_audience_info:
                viewDelegate.onAudienceInfoResponse((AudienceInfo) obj, audienceView, position);
                break;
            case R.id.alive_remove_msg:
                viewDelegate.onLiveRemoveMsg(position);
                break;
            case R.id.live_mute:
                viewDelegate.onMuteUser();
                break;
            case R.id.live_unmute:
                viewDelegate.onUnMuteUser();
                break;
        }
    }

    @Override
    protected void onFailure(int requestId, Object obj, String rspCode, String message) {
        super.onFailure(requestId, obj, rspCode, message);
        // Every failure shows the message, including list loads and mute changes; only the two
        // send paths also mark a row.
        viewDelegate.showToast(message);
        switch (requestId) {
            case R.id.upload_audio:
            case R.id.alive_send_msg:
                // The answer's row is marked failed, ready to send again.
                viewDelegate.onSendMsgFailed(sequnceId, uiPosition);
                break;
        }
    }
}
