// Stand-in for the live streaming SDK's TXLivePushConfig: the push settings as this app sets
// them. The real SDK's parts are native and cannot run on the JVM.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {

    int videoEncodeGop = 3;
    int videoResolution;
    int homeOrientation = 1;
    int hardwareAcceleration = 2;
    int pauseFlag;
    Bitmap pauseImg;
    int pauseTime = 300;
    int pauseFps = 5;
    boolean touchFocus = true;
    boolean enableZoom;

    public void setVideoEncodeGop(int seconds) {
        videoEncodeGop = seconds;
    }

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setHomeOrientation(int orientation) {
        homeOrientation = orientation;
    }

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }

    public void setPauseFlag(int flag) {
        pauseFlag = flag;
    }

    /** The image pushed while paused (null clears it). */
    public void setPauseImg(Bitmap image) {
        pauseImg = image;
    }

    /** How long (s) and at what frame rate the pause image is pushed. */
    public void setPauseImg(int time, int fps) {
        pauseTime = time;
        pauseFps = fps;
    }

    public void setTouchFocus(boolean enable) {
        touchFocus = enable;
    }

    public void setEnableZoom(boolean enable) {
        enableZoom = enable;
    }
}
