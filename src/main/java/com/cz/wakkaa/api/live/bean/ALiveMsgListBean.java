/*
 * Extends the received-message record with per-item state for a list view: share ranking entries,
 * upload status, a fake-data flag, a UI position, and audio play position, progress and play flag.
 * The getters and setters only store and return these fields. getItemType lets a multi-item
 * adapter choose a layout for each entry.
 */
package com.cz.wakkaa.api.live.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ALiveMsgListBean extends MsgReceiveBean implements MultiItemEntity {


    private List<LiveRank> shareList;
    private int uploadStatus;
    private boolean isFakeData;
    private int uiPosition;
    private int audioPlayPosition;
    private int currentProgress;
    private boolean isPlay;


    public List<LiveRank> getShareList() {
        return shareList;
    }

    public void setShareList(List<LiveRank> shareList) {
        this.shareList = shareList;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public boolean isFakeData() {
        return isFakeData;
    }

    public void setFakeData(boolean fakeData) {
        isFakeData = fakeData;
    }

    public int getUiPosition() {
        return uiPosition;
    }

    public void setUiPosition(int uiPosition) {
        this.uiPosition = uiPosition;
    }

    public int getAudioPlayPosition() {
        return audioPlayPosition;
    }

    public void setAudioPlayPosition(int audioPlayPosition) {
        this.audioPlayPosition = audioPlayPosition;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }


    /**
     * Every instance reports type 0. An adapter that switches on this value therefore lays out all
     * messages with a single item type.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
