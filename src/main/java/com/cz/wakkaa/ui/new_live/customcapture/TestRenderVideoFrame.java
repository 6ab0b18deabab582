/*
 * Draws the byte-array I420 frames of one stream onto a TextureView. onRenderVideoFrame, on the
 * caller's thread, filters each frame and posts it to a private render thread. Before posting, it
 * removes any frame still waiting there. The render thread converts the frame to ARGB in a reused
 * bitmap and stretches it over the view's canvas. start creates the thread and binds the view, and
 * stop unbinds both. The two volatile fields are the state shared between those threads.
 */
package com.cz.wakkaa.ui.new_live.customcapture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.TextureView;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

/**
 * 自定义渲染：把一路视频（本地采集或远端用户）的 I420 帧画到 TextureView 上。
 * 帧在渲染线程上转换成 ARGB 后绘制，只画最新的一帧；纹理帧（没有字节数据）不在这里绘制。
 */
public class TestRenderVideoFrame implements TRTCCloudListener.TRTCVideoRenderListener {

    private final String mUserId;
    private final int mStreamType;
    /**
     * The view and handler are volatile because start and stop write them on one thread, while
     * frame callbacks and draw read them on others.
     */
    private volatile TextureView mTextureView;
    private HandlerThread mRenderThread;
    private volatile Handler mRenderHandler;
    /**
     * The bitmap and pixel buffer are touched only on the render thread. They are reused until the
     * frame size changes.
     */
    private Bitmap mBitmap;
    private int[] mArgb;

    /**
     * @param userId     画面所属用户
     * @param streamType 只画这一路流（0 大画面）
     */
    public TestRenderVideoFrame(String userId, int streamType) {
        mUserId = userId;
        mStreamType = streamType;
    }

    /**
     * 开始把帧画到 videoView 上
     */
    public void start(TextureView videoView) {
        if (videoView == null) {
            return;
        }
        // Calling stop first means a second start replaces the old render thread instead of
        // leaving it running.
        stop();
        mTextureView = videoView;
        mRenderThread = new HandlerThread("render-" + mUserId);
        mRenderThread.start();
        mRenderHandler = new Handler(mRenderThread.getLooper());
    }

    public void stop() {
        // The handler is cleared first so new frames are dropped at once. quitSafely still runs
        // frames already due, but draw then finds the view null and returns.
        mRenderHandler = null;
        mTextureView = null;
        if (mRenderThread != null) {
            mRenderThread.quitSafely();
            mRenderThread = null;
        }
    }

    @Override
    public void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame) {
        // The handler is read once into a local, so a concurrent stop cannot null it between the
        // check and the post.
        Handler handler = mRenderHandler;
        // Only the stream type is matched; the userId argument is not compared. Frames without
        // byte data, such as texture frames, and frames in any other pixel format are skipped.
        if (handler == null || streamType != mStreamType || frame == null || frame.data == null
                || frame.pixelFormat != TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420) {
            return;
        }
        // Only the newest frame is drawn. Older posts that have not run yet are removed, so a slow
        // render thread skips frames instead of queuing them.
        handler.removeCallbacksAndMessages(null);   // 还没画的旧帧丢掉
        handler.post(() -> draw(frame));
    }

    private void draw(TRTCCloudDef.TRTCVideoFrame frame) {
        TextureView view = mTextureView;
        int width = frame.width;
        int height = frame.height;
        // The chroma planes round odd sizes up. For example, a 5x3 frame has 3*2 = 6 chroma bytes
        // per plane, so it needs 15 + 12 = 27 bytes.
        int chroma = ((width + 1) / 2) * ((height + 1) / 2);
        // The length check keeps i420ToArgb from reading past the array. An unavailable view or an
        // empty size skips the frame.
        if (view == null || !view.isAvailable() || width <= 0 || height <= 0 || frame.data.length < width * height + 2 * chroma) {
            return;
        }
        // The bitmap and pixel array are reallocated only when the frame size changes.
        if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mArgb = new int[width * height];
        }
        i420ToArgb(frame.data, width, height, mArgb);
        mBitmap.setPixels(mArgb, 0, width, 0, 0, width, height);
        // lockCanvas can return null while the surface is not ready, and the frame is then
        // dropped.
        Canvas canvas = view.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            // The bitmap is stretched over the whole canvas, so the aspect ratio is not preserved.
            canvas.drawBitmap(mBitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        } finally {
            view.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * I420（Y 平面，再是 U、V 平面，色度宽高各减半）转 ARGB，BT.601
     */
    static void i420ToArgb(byte[] data, int width, int height, int[] argb) {
        // Odd widths round up, matching the size check in draw.
        int chromaWidth = (width + 1) / 2;
        int uStart = width * height;
        int vStart = uStart + chromaWidth * ((height + 1) / 2);
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // This is integer BT.601 limited range, with coefficients scaled by 256 and +128
                // for rounding before the shift. For example, Y=235 with U=V=128 gives c=219 and
                // (298*219+128)>>8 = 255 for each channel, which is white. Y=16 gives 0, which is
                // black.
                int c = (data[j * width + i] & 0xff) - 16;
                int chromaIndex = (j / 2) * chromaWidth + i / 2;
                int d = (data[uStart + chromaIndex] & 0xff) - 128;
                int e = (data[vStart + chromaIndex] & 0xff) - 128;
                int r = clamp((298 * c + 409 * e + 128) >> 8);
                int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
                int b = clamp((298 * c + 516 * d + 128) >> 8);
                // Alpha is always set to fully opaque.
                argb[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    private static int clamp(int value) {
        // Clamping keeps each channel in 0..255 when the scaled sums overshoot.
        return value < 0 ? 0 : Math.min(value, 255);
    }
}
