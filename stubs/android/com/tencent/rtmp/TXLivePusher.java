// Stand-in for the live streaming SDK's TXLivePusher. Camera capture, encoding and the RTMP push
// run in native code, which cannot run on the JVM. This keeps the config and, on a push start,
// answers like the real one on success (connected, push begun); like the real one it refuses (-5)
// to push before a licence has been set with TXLiveBase.setLicence.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    private static final int PUSH_EVT_CONNECT_SUCC = 1001;
    private static final int PUSH_EVT_PUSH_BEGIN = 1002;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXLivePushConfig config = new TXLivePushConfig();
    private ITXLivePushListener pushListener;
    private VideoCustomProcessListener videoProcessListener;
    private boolean pushing;

    /** Frame hooks of the custom processing pipeline. */
    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height);

        void onDetectFacePoints(float[] points);

        void onTextureDestoryed();
    }

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public TXLivePushConfig getConfig() {
        return config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        pushListener = listener;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        videoProcessListener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
    }

    public void stopCameraPreview(boolean isNeedClearLastImg) {
    }

    /** 0 when the push has started; -1 for an empty url, -5 without a licence. */
    public int startPusher(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        if (!TXLiveBase.getInstance().hasLicence()) {
            return -5;
        }
        pushing = true;
        postEvent(PUSH_EVT_CONNECT_SUCC, "connected to the push server");
        postEvent(PUSH_EVT_PUSH_BEGIN, "push started");
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        handler.removeCallbacksAndMessages(null);
        if (videoProcessListener != null) {
            videoProcessListener.onTextureDestoryed();
        }
    }

    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
    }

    public void setMicVolume(float volume) {
    }

    public void setMute(boolean mute) {
    }

    public boolean setMirror(boolean mirror) {
        return true;
    }

    public void setRenderRotation(int rotation) {
    }

    public void switchCamera() {
    }

    /** Audio the app captures itself; nothing is sent while not pushing. */
    public void sendCustomPCMData(byte[] pcm) {
    }

    public boolean stopBGM() {
        return true;
    }

    public boolean pauseBGM() {
        return true;
    }

    public boolean resumeBGM() {
        return true;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        return true;
    }

    public void setExposureCompensation(float value) {
    }

    public void setFilter(Bitmap bitmap) {
    }

    public void setSpecialRatio(float ratio) {
    }

    public void setMotionTmpl(String path) {
    }

    public boolean setGreenScreenFile(String path) {
        return true;
    }

    public boolean setFaceSlimLevel(int level) {
        return true;
    }

    public boolean setEyeScaleLevel(int level) {
        return true;
    }

    public boolean setNoseSlimLevel(int level) {
        return true;
    }

    public boolean setChinLevel(int level) {
        return true;
    }

    public boolean setFaceVLevel(int level) {
        return true;
    }

    public boolean setFaceShortLevel(int level) {
        return true;
    }

    private void postEvent(int event, String message) {
        handler.post(() -> {
            if (pushListener != null && pushing) {
                Bundle bundle = new Bundle();
                bundle.putString("EVT_MSG", message);
                bundle.putLong("EVT_TIME", System.currentTimeMillis());
                pushListener.onPushEvent(event, bundle);
            }
        });
    }
}
