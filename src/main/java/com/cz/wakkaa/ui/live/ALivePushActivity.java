/*
 * Runs the host's screen for a live session. The delegate reports user actions through the public
 * on-methods, and each of them forwards to LiveLogic. The asynchronous replies come back through
 * onSuccess and onFailure, keyed by request id, and are handed to the delegate. Context a reply
 * needs but the request does not carry is stored in fields before the request is sent: local path,
 * sequence id, duration, list position and view. The callback then reads those fields, so each one
 * holds only the values of the latest call that wrote it. onCreate must run first, because it
 * creates the logic object, reads the live id and sends the detail and share-rank requests.
 * Results from the audio and picture pickers are also handled here, and the final live state is
 * returned to the caller.
 */
package com.cz.wakkaa.ui.live;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.LiveShareInfo;
import com.cz.wakkaa.api.live.bean.ALiveMsg;
import com.cz.wakkaa.api.live.bean.ALiveMsgListBean;
import com.cz.wakkaa.api.live.bean.AliResource;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.api.live.bean.LiveInviteResp;
import com.cz.wakkaa.api.live.bean.LiveRewardResp;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.MsgReceiveBean;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.fragment.TalkChatFragment;
import com.cz.wakkaa.ui.live.view.ALivePushDelegate;
import com.cz.wakkaa.ui.service.PlayService;
import com.cz.wakkaa.ui.widget.dialog.PicBrowerDialog;
import com.cz.wakkaa.utils.BitmapUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import library.common.framework.ui.widget.ToastHelper;

public class ALivePushActivity extends BaseActivity<ALivePushDelegate> {

    /**
     * Set in onCreate through findLogic. Every forwarding method depends on it, so none may be
     * called before onCreate.
     */
    private LiveLogic liveLogic;
    private String liveId;
    /**
     * Several upload and send methods write these, and the matching success or failure branches
     * read them back. An earlier request's values are overwritten by a later one.
     */
    private String path,sequnceId;
    private int duration;
    /**
     * Read only when the upload-token request fails, to tell the delegate which picture slot
     * failed.
     */
    private int curPosition;
    /**
     * Shared by the audience-info and remove-message replies, which both pass it back to the
     * delegate.
     */
    private int position;
    private boolean isSingle;
    /**
     * The view passed to onALiveAudienceInfo, returned with the audience reply.
     */
    private View view;
    private boolean isUser;
    /**
     * The send flag of the last message request, passed back if that send fails.
     */
    private boolean ask;
    private TalkChatFragment talkChatFragment;

    @Override
    protected Class<ALivePushDelegate> getDelegateClass() {
        return ALivePushDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The screen stays on for the whole session, and the swipe-back gesture is turned off for
        // this screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setSwipeBackEnable(false);
        liveLogic = findLogic(new LiveLogic(this));
        liveId = getIntent().getStringExtra("liveId");
        // The progress shown here is hidden by both the live_detail success branch and its failure
        // branch.
        viewDelegate.showProgress("", true);

        liveLogic.aLiveDetail(liveId);
        // The first share-rank page uses an empty message id and a limit of 30. Later pages go
        // through onALiveShareRank, which turns its int limit into a string.
        liveLogic.liveShareRank(liveId,"","30");
    }


    /**
     * The local path is kept for uploadPic on success, and the position for uploadPicFailed on
     * failure.
     */
    public void onUploadPic(String fileDir, String fileName, int fileSize,String path,int position) {
        this.path = path;
        this.curPosition = position;
        liveLogic.uploadToken( fileDir, fileName, fileSize);
    }

    /**
     * Path, duration and sequence id are kept so the success branch can build the audio message
     * from them.
     */
    public void onUploadAudioMsg(String fileDir, String fileName, int fileSize,String path,int duration,String sequenceId) {
        this.path = path;
        this.duration = duration;
        this.sequnceId = sequenceId;
        liveLogic.uploadAudio( fileDir, fileName, fileSize);
    }

    /**
     * The single-URL flag and sequence id are handed back with the resource on success. On failure
     * the sequence id marks the message as failed.
     */
    public void onUploadSendPic(String fileDir, String fileName, int fileSize, String path, String seqId, boolean isSingleUrl) {
        this.path = path;
        this.sequnceId = seqId;
        this.isSingle = isSingleUrl;
        liveLogic.uploadResource( fileDir, fileName, fileSize);
    }

    public void onSavePpt(String liveId, String resUrl) {
        liveLogic.aLiveSavePpt( liveId, resUrl);
    }

    public void onShowPicDialog(int currentPos, List<String> urls) {
        PicBrowerDialog instance = PicBrowerDialog.instance();
        // A position of -1 is treated as 0, so the first image opens.
        instance.setCurrentPos(currentPos==-1?0:currentPos);
        instance.setUrls(urls);
        instance.show(getSupportFragmentManager(), "PicBrowerDialog");
    }

    /**
     * The send flag and sequence id are stored so a failed send can mark that exact message.
     */
    public void onSendALiveMsg(String liveId, String content, boolean send, String userId, String sequnceId) {
        this.ask = send;
        this.sequnceId = sequnceId;
        liveLogic.sendALiveMsg( liveId, content, send,  userId,  sequnceId);
    }

    public void onInviteAdmin(String liveId, boolean inviteAll, int singleUserId) {
        liveLogic.inviteAdmin( liveId,  inviteAll,  singleUserId);
    }

    public void onGlobalUnMute(String liveId) {
        liveLogic.globalUnMute( liveId);
    }

    public void onGlobalMute(String liveId) {
        liveLogic.globalMute( liveId);
    }

    public void onLiveShare(String liveId) {
        liveLogic.liveShare(liveId);
    }

    public void onTerminateLive(String liveId) {
        liveLogic.terminateLive(liveId);
    }

    public void onALiveMsgs(String liveId, boolean includeAnswer, boolean all, boolean flip,boolean talk, String startSeq, int limit) {
        liveLogic.postALiveMsgs(liveId, includeAnswer, all, flip,talk, startSeq, limit);
    }

    public void onALiveHasNoReplied(String liveId) {
        liveLogic.aLiveHasNoReplied( liveId);
    }

    /**
     * 获取观众详情资料
     * @param liveId
     * @param userId
     */
    public void onALiveAudienceInfo(String liveId, String userId, View view,int position,boolean isUser) {
        this.view=view;
        this.position = position;
        this.isUser = isUser;
        liveLogic.liveAudienceInfo( liveId, userId);
    }

    public void onALiveReadMsg(String liveId, String dirtId) {
        liveLogic.aLiveReadMsg(liveId,dirtId);
    }


    public void onStartLive(String liveId,String rtmpUrl) {
        // Only the live id is sent to start the session.
        liveLogic.startALive(liveId);
    }

    public void onALiveRemoveMsg(String liveId,String dirtId,int position) {
        this.position = position;
        liveLogic.aLiveRemoveMsg( liveId, dirtId);
    }

    public void onALiveUnMute(String liveId, String mutedId) {
        liveLogic.liveUnMute( liveId,  mutedId);
    }

    public void onALiveMute(String liveId, String muteId) {
        liveLogic.liveMute( liveId,  muteId);
    }

    /**
     * 显示答疑聊天窗口
     */
    public void showTalkChatFragment() {
        // The fragment is created once with the current live id and reused on later calls. Its
        // item listener is set again each time before it is shown.
        if (talkChatFragment == null) {
            talkChatFragment = TalkChatFragment.newInstance(liveId);
        }
        talkChatFragment.setIOnItemListener((integer)-> {

        });
        talkChatFragment.show(getSupportFragmentManager(),"talkChatDialog");
    }

    public void onAddAskData(ALiveMsgListBean alivemsglistbean) {
        // Ask data is passed on only while the chat fragment exists and its popup is showing. In
        // any other case it is dropped.
        if (talkChatFragment != null&&talkChatFragment.isShowPop()) {
            talkChatFragment.addAskData(alivemsglistbean);
        }
    }

    public void onALiveShareRank(String liveId, String msgId, int limit) {
        liveLogic.liveShareRank(liveId,msgId,String.valueOf(limit));
    }

    public void onALiveMuteAble(String liveId) {
        liveLogic.aLiveMuteAble(liveId);
    }

    @Override
    protected void onSuccess(int requestId, Object obj, String message) {
        super.onSuccess(requestId, obj, message);
        switch (requestId) {
            case R.id.alive_has_noreplied:
                // The reply object is cast to Integer and unboxed.
                int hasNoReplied = (int) obj;
                viewDelegate.onHasNoReplied(hasNoReplied);
                break;
            case R.id.live_detail:
                LiveVisitResp liveDetail = (LiveVisitResp) obj;
                viewDelegate.setALiveVisit(liveDetail);
                // This hides the progress started in onCreate once the detail has reached the
                // delegate.
                viewDelegate.hideProgress();
                break;
            case R.id.alive_msgs:
                ALiveMsg detail = (ALiveMsg) obj;
                viewDelegate.onALiveMsgs(detail);
                break;
            case R.id.upload_token:
                AliResource resource = (AliResource) obj;
                viewDelegate.uploadPic(resource,path);
                break;
            case R.id.upload_resource:
                AliResource picResource = (AliResource) obj;
                viewDelegate.onUploadSendPicSuccess(picResource,path,sequnceId,isSingle);
                break;
            case R.id.upload_audio:
                AliResource audioResource = (AliResource) obj;
                viewDelegate.onUploadSendAudio(audioResource,path,duration,sequnceId);
                break;
            case R.id.alive_save_ppt:
                viewDelegate.onSavePpt();
                break;
            case R.id.alive_send_msg:
                MsgReceiveBean receiveBean = (MsgReceiveBean) obj;
                viewDelegate.onSendMsgSuccess(receiveBean);
                break;
            case R.id.alive_invite_admin:
                LiveInviteResp inviteResp = (LiveInviteResp) obj;
                viewDelegate.onInviteAdmin(inviteResp);
                break;
            case R.id.global_unmute:
                viewDelegate.onUnMuteAllSuccess();
                break;
            case R.id.global_mute:
                viewDelegate.onMuteAllSuccess();
                break;
            case R.id.live_share:
                LiveShareInfo shareInfo = (LiveShareInfo) obj;
                viewDelegate.onShareResponse(shareInfo);
                break;
            case R.id.live_terminate:
                // The delegate's live state is set to 6, the same value returned as the result,
                // before the activity finishes.
                viewDelegate.liveDetail.liveState = 6;
                ToastHelper.showToast(this,getString(R.string.alive_live_end));
                setResultActivity(6);
                this.finish();
                break;
            case R.id.live_audience_info:
                AudienceInfo audienceInfo = (AudienceInfo) obj;
                viewDelegate.onAudienceInfoResponse(audienceInfo,view,position,isUser);
                break;
            case R.id.alive_remove_msg:
                viewDelegate.onALiveRemoveMsg(position);
                break;
            case R.id.live_mute:
                viewDelegate.onMuteUserResponse();
                break;
            case R.id.live_unmute:
                viewDelegate.onUnMuteUserResponse();
                break;
            case R.id.live_start:
                viewDelegate.onLiveStart();
                break;
            case R.id.live_share_rank:
                // The raw list is passed to the delegate without checking its element type.
                List shareRanks = (List) obj;
                viewDelegate.onALiveShareRank(shareRanks);
                break;
            case R.id.alive_mutable:
                LiveRewardResp liveRewardResp = (LiveRewardResp) obj;
                viewDelegate.onLiveMutableResp(liveRewardResp);
                break;
        }
    }

    @Override
    protected void onFailure(int requestId, Object obj, String rspCode, String message) {
        super.onFailure(requestId, obj, rspCode, message);
        // Most failures hide any progress and show the server message. The cases below also tell
        // the delegate which item failed.
        switch (requestId) {
            case R.id.live_detail:
            case R.id.alive_invite_admin:
            case R.id.global_unmute:
            case R.id.global_mute:
            case R.id.live_terminate:
            case R.id.live_audience_info:
            case R.id.alive_remove_msg:
            case R.id.live_mute:
            case R.id.live_unmute:
            case R.id.alive_read_msg:
            case R.id.live_start:
            case R.id.live_share_rank:
            case R.id.alive_mutable:
            case R.id.alive_has_noreplied:
                viewDelegate.hideProgress();
                viewDelegate.showToast(message);
                break;
            case R.id.alive_msgs:
                viewDelegate.onALiveMsgsFail();
                viewDelegate.showToast(message);
                break;
            case R.id.alive_save_ppt:
                viewDelegate.showToast(message);
                break;
            case R.id.alive_send_msg:
                viewDelegate.showToast(message);
                // Uses the sequence id and send flag stored by the last onSendALiveMsg call.
                viewDelegate.onSendMsgFailed(sequnceId,ask);
                break;
            case R.id.upload_token:
                // No toast is shown here. The delegate gets only the slot position stored by
                // onUploadPic.
                viewDelegate.uploadPicFailed(curPosition);
                break;
            case R.id.upload_resource:
            case R.id.upload_audio:
                viewDelegate.showToast(message);
                // Resource and audio upload failures mark the pending message as failed, always
                // with the send flag false.
                viewDelegate.onSendMsgFailed(sequnceId,false);
                break;
            case R.id.live_share:
                viewDelegate.hideProgress();
                viewDelegate.showToast(message);
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 1200 returns a recorded audio file.
            if (requestCode == 1200) {//录音文件
                Uri uri = data.getData();
                if (null != uri) {
                    String path = uri.getPath();
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(this, uri);
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The player is released before returning, because it is not used again on
                        // this path.
                        mediaPlayer.release();
                        ToastHelper.showToast(this, "获取文件失败");
                        return;
                    }
                    // Milliseconds are cut down to whole seconds, so 2999 ms becomes 2 and is
                    // rejected as too short. The accepted range is 3 to 180 seconds inclusive.
                    int duration = mediaPlayer.getDuration() / 1000;
                    mediaPlayer.release();
                    if (duration < 3) {
                        ToastHelper.showToast(this, "录音文件时长过短，请重新录制");
                    } else if (duration > 180) {
                        ToastHelper.showToast(this, "录音文件时长过长，请重新录制");
                    } else {
                        // The content URI is resolved to a file path. The audio goes up with an
                        // empty sequence id.
                        String mp3Path = BitmapUtil.getPath(this, uri);
                        viewDelegate.uploadAudioRes(mp3Path, duration, "");
                    }
                } else {
                    ToastHelper.showToast(this, "获取文件失败");
                }
            } else if (188 == requestCode) {
                ArrayList<LocalMedia> selectList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                if (selectList.size() == 0) {
                    return;
                }
                LocalMedia media = selectList.get(0);
                String path;
                if(media.isCut()){
                    path=media.getCutPath();
                }else{
                    path=media.getPath();
                }
                // The delegate's isLoadFile decides whether the full selection becomes the banner
                // list or is uploaded as message pictures.
                if(viewDelegate.isLoadFile()){
                    viewDelegate.setBannerList(selectList);
                }else{
                    viewDelegate.uploadSendPics(selectList);
                }
            }
        }
    }

    /**
     * Called with 6 after termination and with the current state on back press. The caller reads
     * the liveState extra under RESULT_OK.
     */
    public void setResultActivity(int liveState){
        Intent intent = new Intent();
        intent.putExtra("liveState", liveState);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        // The delegate's current live state is returned first, and playback in PlayService is
        // stopped before the activity closes.
        setResultActivity(viewDelegate.liveDetail.liveState);
        PlayService.getPlayService().stop(true);
        super.onBackPressed();
    }
}
