// Stand-in for the real-time audio/video SDK's TRTCCloud. The real SDK captures, encodes and
// sends media through native code, which cannot run on the JVM. This keeps the room and the
// capture mode the calls set and answers on the main thread with the callbacks the real one gives
// on success.
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TRTCCloud {

    private static TRTCCloud instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;

    private TRTCCloudDef.TRTCParams roomParams;
    private boolean customVideoCapture;
    private Runnable speedTest;
    private TRTCCloudListener.TRTCVideoRenderListener localRenderListener;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.handler.removeCallbacksAndMessages(null);
            instance.listener = null;
            instance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /** Enters the room: onEnterRoom(elapsed ms), or onError(-3301) when the parameters are incomplete. */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        if (params == null || params.sdkAppId <= 0 || TextUtils.isEmpty(params.userId) || TextUtils.isEmpty(params.userSig)) {
            post(l -> {
                l.onError(-3301, "enter room failed: incomplete room parameters", null);
                l.onEnterRoom(-3301);
            });
            return;
        }
        roomParams = params;
        post(l -> l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start)));
    }

    public void exitRoom() {
        if (roomParams == null) {
            return;
        }
        roomParams = null;
        post(l -> l.onExitRoom(0));
    }

    /** Reports one finished test; no network is measured here, so it reports the link as excellent. */
    public void startSpeedTest(int sdkAppId, String userId, String userSig) {
        stopSpeedTest();
        speedTest = () -> {
            TRTCCloudDef.TRTCSpeedTestResult result = new TRTCCloudDef.TRTCSpeedTestResult();
            result.quality = TRTCCloudDef.TRTC_QUALITY_Excellent;
            if (listener != null) {
                listener.onSpeedTest(result, 1, 1);
            }
        };
        handler.post(speedTest);
    }

    public void stopSpeedTest() {
        if (speedTest != null) {
            handler.removeCallbacks(speedTest);
            speedTest = null;
        }
    }

    public void DisconnectOtherRoom() {
        post(l -> l.onDisConnectOtherRoom(0, ""));
    }

    public void switchCamera() {
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
    }

    public void stopLocalPreview() {
    }

    public void enableCustomVideoCapture(boolean enable) {
        customVideoCapture = enable;
    }

    public void enableCustomAudioCapture(boolean enable) {
    }

    public void startLocalAudio() {
    }

    public void stopLocalAudio() {
    }

    public void muteLocalAudio(boolean mute) {
    }

    public int setLocalVideoRenderListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) {
        localRenderListener = listener;
        return 0;
    }

    /**
     * A frame of the app's own capture (enableCustomVideoCapture(true)). Nothing is encoded or
     * sent here; while in the room the frame goes back to the local render listener, as the real
     * one renders what it sends (as given: no texture is made).
     */
    public void sendCustomVideoData(TRTCCloudDef.TRTCVideoFrame frame) {
        TRTCCloudListener.TRTCVideoRenderListener renderListener = localRenderListener;
        TRTCCloudDef.TRTCParams params = roomParams;
        if (params != null && customVideoCapture && renderListener != null && frame != null) {
            renderListener.onRenderVideoFrame(params.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, frame);
        }
    }

    public int setRemoteVideoRenderListener(String userId, int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) {
        return 0;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }

    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
    }

    public void stopRemoteSubStreamView(String userId) {
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void setRemoteSubStreamViewFillMode(String userId, int mode) {
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void setLocalViewRotation(int rotation) {
    }

    public void setLocalViewMirror(int mirrorType) {
    }

    public void setVideoEncoderMirror(boolean mirror) {
    }

    public void setGSensorMode(int mode) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam) {
        return 0;
    }

    public int setPriorRemoteVideoStreamType(int streamType) {
        return 0;
    }

    /** null stops mixing. */
    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
    }

    public void setAudioRoute(int route) {
    }

    public void setBeautyStyle(int style, int beautyLevel, int whitenessLevel, int ruddinessLevel) {
    }

    public void setFilter(Bitmap image) {
    }

    public void setGreenScreenFile(String file) {
    }

    public void setFaceSlimLevel(int level) {
    }

    public void setEyeScaleLevel(int level) {
    }

    public void setFaceVLevel(int level) {
    }

    public void setFaceShortLevel(int level) {
    }

    public void showDebugView(int showType) {
    }

    public void setDebugViewMargin(String userId, TRTCViewMargin margin) {
    }

    /**
     * The other party of a link-mic call (an audience member's app, which is not here) joins the
     * room this client is in: the callbacks the real SDK gives then. False when not in a room.
     */
    public boolean remoteUserEnterRoom(String userId) {
        if (roomParams == null) {
            return false;
        }
        post(l -> {
            l.onRemoteUserEnterRoom(userId);
            l.onUserVideoAvailable(userId, true);
        });
        return true;
    }

    /** The other party leaves the room (reason 0: left by itself). False when not in a room. */
    public boolean remoteUserLeaveRoom(String userId) {
        if (roomParams == null) {
            return false;
        }
        post(l -> l.onRemoteUserLeaveRoom(userId, 0));
        return true;
    }

    private interface Callback {
        void call(TRTCCloudListener listener);
    }

    private void post(Callback callback) {
        handler.post(() -> {
            if (listener != null) {
                callback.call(listener);
            }
        });
    }

    /** Margins of the debug overlay, as fractions of the view. */
    public static class TRTCViewMargin {
        public TRTCViewMargin(float leftMargin, float rightMargin, float topMargin, float bottomMargin) {
        }
    }
}
