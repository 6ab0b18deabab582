/*
 * Describes one picture in a draggable grid or list: its url, upload status, and drag and drop
 * flags.
 */
package com.cz.wakkaa.api.live.bean;

public class AlivePicDragBean {

    private String url;

    /**
     * Stored as a plain int with no range check, so callers decide what each status value means.
     */
    private int uploadStatus;

    private boolean dragEnable;

    private boolean dropEnable;


    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    public void setDropEnable(boolean dropEnable) {
        this.dropEnable = dropEnable;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDragEnable() {
        return true;
    }

    public boolean isDropEnable() {
        return true;
    }

}
