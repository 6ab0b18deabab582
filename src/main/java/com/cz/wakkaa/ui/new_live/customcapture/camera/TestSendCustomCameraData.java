/*
 * Captures camera preview frames with the Camera API on a private HandlerThread and sends them to
 * TRTC as custom video. start creates the thread and posts openCamera there. openCamera picks the
 * first camera with the wanted facing and the preview size closest in area to 960x540. It then
 * starts an NV21 preview with two callback buffers. Each onPreviewFrame rotates the frame upright
 * into a new I420 array, returns the buffer, hands the frame to the optional local render and
 * sends it. stop posts the release and retires the thread, and the next start waits for that
 * thread before opening the camera again.
 */
package com.cz.wakkaa.ui.new_live.customcapture.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import com.cz.wakkaa.ui.new_live.customcapture.TestRenderVideoFrame;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tormeria.beautylibrary.manager.MHBeautyManager;

import java.util.List;

/**
 * 自定义采集：在自己的线程上打开摄像头，把每一帧预览（NV21）按摄像头方向转正成 I420，
 * 交给本地渲染（设置了时）并通过 TRTCCloud.sendCustomVideoData 发出。
 * 美颜管理器处理的是 GL 纹理，这里采集的是字节帧，所以它只随采集一起持有和释放。
 */
public class TestSendCustomCameraData implements Camera.PreviewCallback {
    private static final String TAG = "TestSendCustomCamera";
    /**
     * The preferred area is 960*540 = 518400 pixels. Only the area is compared, not the aspect
     * ratio.
     */
    private static final int PREFERRED_WIDTH = 960;
    private static final int PREFERRED_HEIGHT = 540;

    private final TRTCCloud mTRTCCloud;
    private HandlerThread mCameraThread;
    /**
     * This holds a thread that has been told to stop but may still be releasing the camera. The
     * next start joins it before opening again.
     */
    private HandlerThread mReleasingThread;
    private Handler mCameraHandler;
    private Camera mCamera;
    private SurfaceTexture mPreviewTexture;
    /**
     * Capture starts with the front camera. changeCamera flips this flag.
     */
    private boolean mFrontCamera = true;
    private int mWidth;
    private int mHeight;
    /**
     * These are set in openCamera and read by onPreviewFrame. Both run on the camera thread,
     * because the camera is opened on that thread's looper.
     */
    private int mRotation;
    private volatile TestRenderVideoFrame mRender;
    private MHBeautyManager mBeautyManager;

    public TestSendCustomCameraData(Context context) {
        mTRTCCloud = TRTCCloud.sharedInstance(context);
    }

    /**
     * 采集到的帧同时画到这个渲染上；null 时只发送
     */
    public void setTestRenderVideoFrame(TestRenderVideoFrame render) {
        mRender = render;
    }

    public void setMHBeautyManager(MHBeautyManager manager) {
        mBeautyManager = manager;
    }

    public synchronized void start() {
        // A second start while capture is running does nothing. The methods that touch the thread
        // fields are synchronized against one another.
        if (mCameraThread != null) {
            return;
        }
        mCameraThread = new HandlerThread("custom-camera");
        mCameraThread.start();
        mCameraHandler = new Handler(mCameraThread.getLooper());
        // The join happens inside the posted task, so start returns at once while the new thread
        // waits for the old one to finish releasing.
        final HandlerThread previous = mReleasingThread;
        mReleasingThread = null;
        mCameraHandler.post(() -> {
            if (previous != null) {
                try {
                    previous.join();
                } catch (InterruptedException e) {
                    // If the wait is interrupted, the flag is restored and the camera is still
                    // opened.
                    Thread.currentThread().interrupt();
                }
            }
            openCamera();
        });
    }

    public synchronized void stop() {
        if (mCameraThread != null) {
            // The release is posted before quitSafely, so it runs on the camera thread before that
            // looper ends.
            mCameraHandler.post(this::releaseCamera);
            mCameraThread.quitSafely();
            mReleasingThread = mCameraThread;
            mCameraThread = null;
            mCameraHandler = null;
        }
        if (mBeautyManager != null) {
            // The beauty manager is destroyed and dropped on every stop. It has to be set again
            // for the next capture to hold one.
            mBeautyManager.destroy();
            mBeautyManager = null;
        }
    }

    /**
     * 前后摄像头切换，采集中则换用另一个摄像头重新打开
     */
    public synchronized void changeCamera() {
        // The flag flips even when no capture is running, so the next start opens the other
        // camera.
        mFrontCamera = !mFrontCamera;
        if (mCameraHandler != null) {
            // Release and reopen run on the camera thread after anything already queued there.
            mCameraHandler.post(() -> {
                releaseCamera();
                openCamera();
            });
        }
    }

    private void openCamera() {
        int facing = mFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        // If no camera has the wanted facing, mCamera stays null and no frames are produced.
        if (cameraId < 0) {
            Log.w(TAG, "no " + (mFrontCamera ? "front" : "back") + " camera");
            return;
        }
        try {
            mCamera = Camera.open(cameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            // chooseSize returns null for a null or empty list, and the camera's default preview
            // size is then kept.
            Camera.Size size = chooseSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            mCamera.setParameters(parameters);
            // The size is read back after setParameters, so the buffers and conversion use the
            // size the camera actually applied.
            Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
            mWidth = previewSize.width;
            mHeight = previewSize.height;
            // The sensor orientation in degrees is used as the clockwise rotation applied to every
            // frame.
            mRotation = info.orientation;
            // The preview needs a target surface. Frames are taken from the callback buffers, and
            // this texture is never drawn here.
            mPreviewTexture = new SurfaceTexture(0);
            mCamera.setPreviewTexture(mPreviewTexture);
            // NV21 uses 12 bits per pixel, so for example 960x540 needs 960*540*12/8 = 777600
            // bytes.
            int bufferSize = mWidth * mHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            mCamera.addCallbackBuffer(new byte[bufferSize]);
            // Two buffers let the camera fill one while the other is being converted. When no
            // buffer has been returned, the camera drops frames.
            mCamera.addCallbackBuffer(new byte[bufferSize]);
            mCamera.setPreviewCallbackWithBuffer(this);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "open camera failed: " + e.getMessage());
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is detached before stopping, so no frame arrives for a released camera.
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mPreviewTexture != null) {
            mPreviewTexture.release();
            mPreviewTexture = null;
        }
    }

    /**
     * 最接近 960x540 面积的预览尺寸
     */
    private static Camera.Size chooseSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // A strict comparison keeps the earlier size on ties. For example, 640x480 (off by
                // 211200) beats 1280x720 (off by 403200).
                if (best == null || Math.abs(size.width * size.height - PREFERRED_WIDTH * PREFERRED_HEIGHT)
                        < Math.abs(best.width * best.height - PREFERRED_WIDTH * PREFERRED_HEIGHT)) {
                    best = size;
                }
            }
        }
        return best;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null) {
            return;
        }
        // At 90 or 270 degrees the width and height swap, so a 960x540 preview is sent as 540x960.
        boolean sideways = mRotation == 90 || mRotation == 270;
        TRTCCloudDef.TRTCVideoFrame frame = new TRTCCloudDef.TRTCVideoFrame();
        frame.pixelFormat = TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420;
        frame.bufferType = TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY;
        // The conversion writes a new array, so the camera buffer can be returned right after this
        // line.
        frame.data = nv21ToI420(data, mWidth, mHeight, mRotation);
        frame.width = sideways ? mHeight : mWidth;
        frame.height = sideways ? mWidth : mHeight;
        frame.timestamp = SystemClock.elapsedRealtime();
        camera.addCallbackBuffer(data);    // 转换完成，缓冲区还给摄像头

        TestRenderVideoFrame render = mRender;
        if (render != null) {
            // The local render gets an empty userId and the big stream type. It draws these frames
            // only if it was built for that stream type, because it ignores the userId.
            render.onRenderVideoFrame("", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, frame);
        }
        mTRTCCloud.sendCustomVideoData(frame);
    }

    /**
     * NV21（Y 平面后 VU 交错）转 I420，同时顺时针旋转 rotation 度（0/90/180/270）
     */
    static byte[] nv21ToI420(byte[] nv21, int width, int height, int rotation) {
        boolean sideways = rotation == 90 || rotation == 270;
        int outWidth = sideways ? height : width;
        int outHeight = sideways ? width : height;
        // Output chroma sizes round down. For a 540x960 output the total is 518400 + 2*270*480 =
        // 777600 bytes.
        int outChromaWidth = outWidth / 2;
        int outChromaHeight = outHeight / 2;
        byte[] i420 = new byte[outWidth * outHeight + 2 * outChromaWidth * outChromaHeight];
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                // Each output pixel reads its source pixel through the inverse mapping of sourceX
                // and sourceY, so every rotation uses the same loop.
                i420[y * outWidth + x] = nv21[sourceY(x, y, width, height, rotation) * width + sourceX(x, y, width, height, rotation)];
            }
        }
        int uStart = outWidth * outHeight;
        int vStart = uStart + outChromaWidth * outChromaHeight;
        for (int y = 0; y < outChromaHeight; y++) {
            for (int x = 0; x < outChromaWidth; x++) {
                // Each output chroma sample comes from the source position of the top-left luma
                // pixel of its 2x2 block.
                int sourceX = sourceX(x * 2, y * 2, width, height, rotation);
                int sourceY = sourceY(x * 2, y * 2, width, height, rotation);
                // In NV21 the interleaved VU rows follow the Y plane, one row of width bytes for
                // each two luma rows, with V first. That is why V goes to the V plane and the next
                // byte to U.
                int vu = width * height + (sourceY / 2) * width + (sourceX / 2) * 2;
                i420[vStart + y * outChromaWidth + x] = nv21[vu];
                i420[uStart + y * outChromaWidth + x] = nv21[vu + 1];
            }
        }
        return i420;
    }

    /**
     * 旋转后的 (x, y) 在原图中的横坐标
     */
    private static int sourceX(int x, int y, int width, int height, int rotation) {
        // The mapping is for a clockwise turn. For example, with a 4x2 source at 90 degrees,
        // output (0,0) reads source (0,1), the bottom-left pixel. Any rotation other than 90, 180
        // or 270 maps to the same position.
        switch (rotation) {
            case 90:
                return y;
            case 180:
                return width - 1 - x;
            case 270:
                return width - 1 - y;
            default:
                return x;
        }
    }

    /**
     * 旋转后的 (x, y) 在原图中的纵坐标
     */
    private static int sourceY(int x, int y, int width, int height, int rotation) {
        switch (rotation) {
            case 90:
                return height - 1 - x;
            case 180:
                return height - 1 - y;
            case 270:
                return x;
            default:
                return y;
        }
    }
}
