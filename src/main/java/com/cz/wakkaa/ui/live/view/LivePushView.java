/*
 * Previews the camera in a TXCloudVideoView and pushes it to an RTMP address through a
 * TXLivePusher, optionally passing each frame's texture through an MHBeautyManager. The
 * constructor finds the view, builds the pusher and its config, registers phone-call and rotation
 * listeners, and starts the preview. A caller then runs startRTMPPush, forwards lifecycle calls
 * (onResume, onStop, onDestroy) and, for the beauty UI, calls setBeautyContainer. The single
 * mLivePushConfig is changed in place and pushed back with setConfig after each group of changes.
 * Two beauty paths feed the pusher: panel callbacks go to the pusher's own filters, and
 * effect-listener callbacks go to MHBeautyManager.
 */
package com.cz.wakkaa.ui.live.view;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LivePublishUrl;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.ui.new_live.utils.BeautySettingPannel;
import com.tormeria.beautylibrary.MHSDK;
import com.tormeria.beautylibrary.manager.LogManager;
import com.tormeria.beautylibrary.manager.MHBeautyManager;
import com.tormeria.beautylibrary.utils.ThemisUtil;
import com.tormeria.phonebeautyui.ui.bean.FilterBean;
import com.tormeria.phonebeautyui.ui.enums.FilterEnum;
import com.tormeria.phonebeautyui.ui.interfaces.DefaultBeautyEffectListener;
import com.tormeria.phonebeautyui.ui.interfaces.MHCameraClickListener;
import com.tormeria.phonebeautyui.ui.util.BitmapUtil;
import com.tormeria.phonebeautyui.ui.views.BaseBeautyViewHolder;
import com.tormeria.phonebeautyui.ui.views.BeautyDataModel;
import com.tormeria.phonebeautyui.ui.views.BeautyViewHolderFactory;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import library.common.util.LogUtils;

public class LivePushView implements ITXLivePushListener, BeautySettingPannel.IOnBeautyParamsChangeListener, DefaultBeautyEffectListener {
    private static final String TAG = "LivePushView";
    private static final List<String> VIDEO_QUALITY_LIST = Arrays.asList("标清", "高清", "超清", "连麦大主播", "连麦小主播", "实时音视频");
    /**
     * Quality codes passed to setPushScene; setVideoBitrate picks entries 0 to 2 for "SD", "HD"
     * and "FHD".
     */
    private static final int[] VIDEO_QUALITY_TYPE_ARR = new int[]{1, 2, 3, 4, 5, 6};

    private boolean bBeautyEnable = false;
    private static final List<String> REVERB_LIST = Arrays.asList("关闭混响", "KTV", "小房间", "大会堂", "低沉", "洪亮", "磁性");
    private static final int[] REVERB_TYPE_ARR = new int[]{0, 1, 2, 3, 4, 5, 6};

    private static final List<String> VOICE_CHANGER_LIST = Arrays.asList(
            "关闭变声", "熊孩子", "萝莉", "大叔", "重金属",
            "感冒", "外国人", "困兽", "死肥仔", "强电流", "重机械", "空灵"
    );
    private static final int[] VOICE_CHANGER_TYPE_ARR = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    private TXCloudVideoView mPusherView;

    private View rootView;

    private String rtmpUrl;
    private BaseActivity context;
    private Window view;

    private TXLivePushConfig mLivePushConfig;
    private TXLivePusher mLivePusher;

    // 美颜
    private RelativeLayout beautyContainer;
    private Handler mHandler;
    private int iDebugLevel = 0;
    /**
     * Written by initBeautyView from ThemisUtil; stays 0 if that call throws. The texture callback
     * reads it to choose the frame type.
     */
    private int mDeviceLevel;  //设备等级
    /**
     * Four cached beauty-filter values. setBeautyFilter always takes all four, so each single
     * change reuses the other three from here.
     */
    private int mBeautyLevel = 1;
    private int mBeautyStyle = 0;
    private int mWhiteningLevel = 1;
    private int mRuddyLevel = 0;

    /**
     * Resolution index written by setPushScene and applied in startRTMPPush through
     * setVideoResolution; stays 1 if no scene was set.
     */
    private int mCurrentVideoResolution = 1;
    private boolean mBGMIsOnline;
    private int mBGMLoopTimes;
    private String mBGMURL;
    private PhoneStateListener mPhoneListener = null;
    private Bitmap mWaterMarkBitmap;
    private ActivityRotationObserver mActivityRotationObserver;

    /**
     * True only between a zero return from startPusher and stopRTMPPush; onStop and onResume touch
     * the BGM only while it is set.
     */
    private boolean mIsPushing;

    /**
     * Remembered so that startRTMPPush re-applies the last mirror choice to the pusher.
     */
    private boolean isMirror = false;
    private BaseBeautyViewHolder beautyViewHolder;

    private AlertDialog dialog;
    private int retryCount;
    /**
     * Order matters: initView must find mPusherView before the preview starts, and initPusher must
     * create mLivePusher before initListener hands it to the phone listener.
     */
    public LivePushView(BaseActivity context, Window view) {
        this.context = context;
        this.view = view;

        initView(view);
        initPusher();
        initListener();
        mLivePusher.startCameraPreview(mPusherView);
    }

    private void initPusher() {
        mLivePusher = new TXLivePusher(context);
        mLivePushConfig = new TXLivePushConfig();
        // Config values set here and in onOrientationChange reach the pusher only through the
        // setConfig call below.
        mLivePushConfig.setVideoEncodeGop(5);                   //关键帧间隔

        // Requires mLivePusher and mLivePushConfig to exist already, since it sets the render
        // rotation and home orientation on both.
        onOrientationChange();

        mLivePusher.setConfig(mLivePushConfig);
        // Decoded at the resource's own density by decodeResource.
        mWaterMarkBitmap = decodeResource(context.getResources(), R.drawable.white_bkg);

        mLivePusher.setMicVolume(2.0f);

        mLivePusher.setVideoProcessListener(new TXLivePusher.VideoCustomProcessListener() {
            @Override
            public int onTextureCustomProcess(int textureId, int width, int height) {
                try {
                    // 美颜未初始化时原样返回纹理
                    if (mhBeautyManager == null) {
                        return textureId;
                    }
                    System.currentTimeMillis();
                    int mFrameType;
                    // Device level 2 gives frame type 1; every other level, including the default
                    // 0, gives 2.
                    if (mDeviceLevel == 2) {
                        mFrameType = 1;
                    } else {
                        mFrameType = 2;
                    }
                    int mFrameFormat = 4;
                    // Rounds the row size (4 bytes per pixel) up to a multiple of 128 bytes, so
                    // width and height become multiples of 32. Width 720: 2880+127=3007, masked to
                    // 2944, divided by 4 gives 736. Height 1280: 5120 is already a multiple of
                    // 128, so it stays 1280.
                    int w = ((width * 4 + 127) & ~127) / 4;
                    int h = ((height * 4 + 127) & ~127) / 4;
                    textureId = mhBeautyManager.render12(textureId, w, h, mFrameFormat, mFrameType);

                    System.currentTimeMillis();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return textureId;
            }

            @Override
            public void onTextureDestoryed() {
                LogUtils.d("robin onTextureDestoryed ");
                if (mhBeautyManager != null) {
                    mhBeautyManager.destroy();
                    mhBeautyManager = null;
                }
            }


            @Override
            public void onDetectFacePoints(float[] floats) {

            }
        });
    }

    private void initListener() {
        // The listener holds the pusher only weakly; see TXPhoneStateListener.
        mPhoneListener = new TXPhoneStateListener(mLivePusher);
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        // The handler on the main looper makes onChange run on the main thread.
        mActivityRotationObserver = new ActivityRotationObserver(new Handler(Looper.getMainLooper()));
        mActivityRotationObserver.startObserver();
    }

    private void initView(Window view) {
        mPusherView = view.findViewById(R.id.pusher_tx_cloud_view);
        mPusherView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a four-line, column-padded text from the pusher's status bundle: 3, 4, 3 and 2
     * fields, with string keys read by getString and numeric ones by getInt.
     */
    private String getStatus(Bundle mStatusBundle) {
        String stats = "";
        stats += String.format("%-14s %-14s %-12s\n%-8s %-8s %-8s %-8s\n%-14s %-14s %-12s\n%-14s %-14s",
                "CPU:" + mStatusBundle.getString("CPU_USAGE"),
                "RES:" + mStatusBundle.getInt("VIDEO_WIDTH") + "*" + mStatusBundle.getInt("VIDEO_HEIGHT"),
                "SPD:" + mStatusBundle.getInt("NET_SPEED") + "Kbps",
                "JIT:" + mStatusBundle.getInt("NET_JITTER"),
                "FPS:" + mStatusBundle.getInt("VIDEO_FPS"),
                "GOP:" + mStatusBundle.getInt("VIDEO_GOP") + "s",
                "ARA:" + mStatusBundle.getInt("AUDIO_BITRATE") + "Kbps",
                "QUE:" + mStatusBundle.getInt("AUDIO_CACHE") + "|" + mStatusBundle.getInt("VIDEO_CACHE"),
                "DRP:" + mStatusBundle.getInt("AUDIO_DROP") + "|" + mStatusBundle.getInt("VIDEO_DROP"),
                "VRA:" + mStatusBundle.getInt("VIDEO_BITRATE") + "Kbps",
                "SVR:" + mStatusBundle.getString("SERVER_IP"),
                "AUDIO:" + mStatusBundle.getString("AUDIO_PLAY_INFO")

        );
        return stats;
    }


    /**
     * Maps a quality code 1 to 6 onto setVideoQuality and a matching resolution index. Example:
     * code 2 calls setVideoQuality(2, enableAdjustBitrate, false) and stores 1. An unknown code
     * changes nothing, but the config is still re-read below.
     */
    private void setPushScene(int videoQuality, boolean enableAdjustBitrate) {
        Log.i(TAG, "setPushScene: type = " + videoQuality + " enableAdjustBitrate = " + enableAdjustBitrate);

        switch (videoQuality) {
            case 1:
                if (mLivePusher != null) {
                    mLivePusher.setVideoQuality(1, enableAdjustBitrate, false);
                    mCurrentVideoResolution = 0;
                }
                break;
            case 2:
                if (mLivePusher != null) {
                    mLivePusher.setVideoQuality(2, enableAdjustBitrate, false);
                    mCurrentVideoResolution = 1;
                }
                break;
            case 3:
                if (mLivePusher != null) {
                    mLivePusher.setVideoQuality(3, enableAdjustBitrate, false);
                    mCurrentVideoResolution = 2;
                }
                break;
            case 4:
                if (mLivePusher != null) {
                    mLivePusher.setVideoQuality(4, enableAdjustBitrate, false);
                    mCurrentVideoResolution = 1;

                }
                break;
            case 5:
                if (mLivePusher != null) {
                    mLivePusher.setVideoQuality(5, enableAdjustBitrate, false);
                    mCurrentVideoResolution = 6;
                }
                break;
            case 6:
                if (mLivePusher != null) {
                    mLivePusher.setVideoQuality(6, enableAdjustBitrate, false);
                    mCurrentVideoResolution = 0;
                }
                break;
            default:
                break;
        }
        //更新config配置
        mLivePushConfig = mLivePusher.getConfig();
        mLivePusher.setConfig(mLivePushConfig);
    }

    public void startPreview() {
        mLivePusher.startCameraPreview(mPusherView);
    }

    /**
     * publishUrl must be non-null. A null pushUrl counts as empty and fails the check. Returns
     * true only when startPusher returns 0. Every config change is applied in one setConfig before
     * the preview (first start only) and the push begin.
     */
    public boolean startRTMPPush(LivePublishUrl publishUrl, boolean isFirstStart, String videoResolution) {
        this.rtmpUrl = publishUrl.pushUrl;
        String rtmpUrl = publishUrl.pushUrl;
        if (TextUtils.isEmpty(rtmpUrl) || !(rtmpUrl.trim().toLowerCase().startsWith("rtmp://"))) {
            Toast.makeText(context.getApplicationContext(), "推流地址不合法，请检查rtmp推流!", Toast.LENGTH_SHORT).show();
            return false;
        }
        mPusherView.setVisibility(View.VISIBLE);


        mLivePusher.setPushListener(this);
        Bitmap bitmap = decodeResource(context.getResources(), R.drawable.pause_publish);
        mLivePushConfig.setPauseImg(bitmap);
        mLivePushConfig.setPauseImg(300, 5);

        // videoResolution must not be null, because a switch on a null String throws
        // NullPointerException; values other than the three handled leave the quality unchanged.
        setVideoBitrate(videoResolution);


        mLivePushConfig.setPauseFlag(1);      //进入后台时使用哪一种形式

        // Applies the index that setPushScene just stored, for example 1 after "HD".
        mLivePushConfig.setVideoResolution(mCurrentVideoResolution);

        Log.i(TAG, "startRTMPPush: mPushMore = " + this.rtmpUrl);

        mLivePusher.setMute(false);


        mLivePusher.setMirror(isMirror);
        mLivePushConfig.setTouchFocus(true);
        mLivePushConfig.setEnableZoom(true); // 打开焦距调节

        mLivePusher.setConfig(mLivePushConfig);

        if (isFirstStart) {
            mLivePusher.startCameraPreview(mPusherView);
        }

        int rst = mLivePusher.startPusher(rtmpUrl.trim());
        // Return -5 gets a dialog whose OK button stops the push. Any other non-zero code just
        // returns false, and mIsPushing stays false.
        if (rst == -5) {
            String strLicenceCheckFailed = "License 校验失败";
            String strDetail = " 详情请点击[License 使用指南";
            String strLincenceCheckFaileDetail = strLicenceCheckFailed + " 详情请点击[License 使用指南]";

            SpannableStringBuilder spannedString = new SpannableStringBuilder(strLincenceCheckFaileDetail);
            // Colours only the text inside the brackets: the prefix is 12 chars and the bracket
            // opener 7, so the span starts at 19. strDetail is 19 chars, so it ends at 31. The
            // full text is 32 chars, which leaves the closing bracket uncoloured.
            int startIndex = strLicenceCheckFailed.length() + " 详情请点击[".length();
            int endIndex = strLicenceCheckFailed.length() + strDetail.length();
            spannedString.setSpan(new ForegroundColorSpan(Color.BLUE), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView textView = new TextView(context);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannedString);
            textView.setPadding(20, 0, 20, 0);

            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("推流失败")
                    .setView(textView)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopRTMPPush();
                        }
                    });
            dialog.show();
            return false;
        }
        if (rst != 0) {
            return false;
        }

        mIsPushing = true;
        return true;

    }

    public void onOrientationChange() {
        setRotationForActivity();
    }

    /**
     * Reads the display rotation and turns it into the pusher's home orientation: 0 degrees gives
     * 1, 90 gives 0, 180 gives 3 and 270 gives 2. Any other value keeps the default 1. The render
     * rotation is fixed at 0.
     */
    public void setRotationForActivity() {
        int mRotation = context.getWindowManager().getDefaultDisplay().getRotation();
        // 屏幕旋转方向对应的推流 home 方向
        int mobileRotation = 1;

        switch (mRotation) {
            case Surface.ROTATION_0:
                mobileRotation = 1;
                break;
            case Surface.ROTATION_90:
                mobileRotation = 0;
                break;
            case Surface.ROTATION_180:
                mobileRotation = 3;
                break;
            case Surface.ROTATION_270:
                mobileRotation = 2;
                break;
        }
        mLivePusher.setRenderRotation(0);
        mLivePushConfig.setHomeOrientation(mobileRotation);
        mLivePusher.setConfig(mLivePushConfig);

    }

    /**
     * "SD", "HD" and "FHD" pick quality codes 1, 2 and 3, all with bitrate adjustment on. Any
     * other string is ignored.
     */
    public void setVideoBitrate(String videoResolution ) {
        switch (videoResolution) {
            case "SD":
                setPushScene(VIDEO_QUALITY_TYPE_ARR[0], true);
                break;
            case "HD":
                setPushScene(VIDEO_QUALITY_TYPE_ARR[1], true);
                break;
            case "FHD":
                setPushScene(VIDEO_QUALITY_TYPE_ARR[2], true);
                break;
        }
    }

    public void setAudioData(byte[] buffer) {
        if (mLivePusher != null) {
            // Hands the raw PCM buffer straight to the pusher; it does nothing before the pusher
            // exists.
            mLivePusher.sendCustomPCMData(buffer);
        }
    }
    /**
     * Opening and closing the raw resource only fills value with the resource's density. Decoding
     * with that density as the target keeps the bitmap at its stored pixel size and stops it being
     * scaled to the screen density.
     */
    private Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        try {
            resources.openRawResource(id, value).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }

    /**
     * Clears the push listener before stopping, so this object gets no more push events from the
     * pusher. Also called from onPushEvent, the license dialog and onDestroy.
     */
    public void stopRTMPPush() {
        mLivePusher.stopBGM();
        mLivePusher.setPushListener(null);
        mLivePusher.stopPusher();
        mLivePushConfig.setPauseImg(null);
        mIsPushing = false;

    }


    /**
     * Undoes both registrations made in initListener; mPhoneListener and mActivityRotationObserver
     * must therefore already exist.
     */
    private void unInitPhoneListener() {
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        mActivityRotationObserver.stopObserver();
    }

    /**
     * Static, with a weak reference to the pusher, so the registered listener holds neither this
     * view nor the pusher. Once the pusher is collected, call-state changes are ignored.
     */
    private static class TXPhoneStateListener extends PhoneStateListener {
        WeakReference<TXLivePusher> mPusher;

        public TXPhoneStateListener(TXLivePusher pusher) {
            mPusher = new WeakReference<TXLivePusher>(pusher);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            TXLivePusher pusher = mPusher.get();
            // Ringing and off-hook both pause the push; idle resumes it. Other states are ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: //空闲
                    if (pusher != null) {
                        pusher.resumePusher();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING: //响铃
                    if (pusher != null) {
                        pusher.pausePusher();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //摘机
                    if (pusher != null) {
                        pusher.pausePusher();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBeautyParamsChange(BeautySettingPannel.BeautyParams params, int key) {
        setBeautyLevel(params, key);
    }


    @Override
    public void onPushEvent(int e, Bundle bundle) {

        Log.d(TAG, "receive event: " + e + ", " + bundle.getString("EVT_MSG"));

        if (e < 0) {
            Toast.makeText(context.getApplicationContext(), bundle.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
        }

        // These four codes stop the push through stopRTMPPush, which also detaches this listener.
        if (e == -1307
                || e == -1313
                || e == -1301
                || e == -1302) {
            //推流出错 停止推流;
            stopRTMPPush();
        } else if (e == 1005) {
            Log.d(TAG, "change resolution to " + bundle.getInt("EVT_PARAM2") + ", bitrate to" + bundle.getInt("EVT_PARAM1"));
        } else if (e == 1006) {
            Log.d(TAG, "change bitrate to" + bundle.getInt("EVT_PARAM1"));
        } else if (e == 1103) {
            Toast.makeText(context.getApplicationContext(), bundle.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
            // After code 1103 the config is re-applied with hardware acceleration set to 0.
            mLivePushConfig.setHardwareAcceleration(0);
            mLivePusher.setConfig(mLivePushConfig);

        } else if (e == 1101) {
            // Code 1101 shows a tip about poor network quality and logs EVT_PARAM1.
            ToastUtils.showShort("当前网络质量差，这会明显降低直播质量，出现直播卡顿，请切换一个质量较好的网络");
            Log.d(TAG, "showNetBusyTips" + bundle.getInt("EVT_PARAM1"));
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
        // Logs a one-line subset of the same status keys that getStatus formats.
        getStatus(bundle);
        Log.d(TAG, "Current status, CPU:" + bundle.getString("CPU_USAGE") +
                ", RES:" + bundle.getInt("VIDEO_WIDTH") + "*" + bundle.getInt("VIDEO_HEIGHT") +
                ", SPD:" + bundle.getInt("NET_SPEED") + "Kbps" +
                ", FPS:" + bundle.getInt("VIDEO_FPS") +
                ", ARA:" + bundle.getInt("AUDIO_BITRATE") + "Kbps" +
                ", VRA:" + bundle.getInt("VIDEO_BITRATE") + "Kbps");
    }

    /**
     * Dispatches on the panel's key: 1, 2 and 10 update the cached style/level, whitening or ruddy
     * value and re-apply all four through setBeautyFilter. The other listed keys map straight to
     * one pusher setter. Any key not listed, such as 9, does nothing.
     */
    public void setBeautyLevel(BeautySettingPannel.BeautyParams params, int key) {
        switch (key) {
            case 0:
                if (mLivePusher != null) {
                    mLivePusher.setExposureCompensation(params.mExposure);
                }
                break;
            case 1:
                mBeautyStyle = params.mBeautyStyle;
                mBeautyLevel = params.mBeautyLevel;
                if (mLivePusher != null) {
                    mLivePusher.setBeautyFilter(mBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                }
                break;
            case 2:
                mWhiteningLevel = params.mWhiteLevel;
                if (mLivePusher != null) {
                    mLivePusher.setBeautyFilter(mBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                }
                break;
            case 3://瘦脸
                if (mLivePusher != null) {
                    mLivePusher.setFaceSlimLevel(params.mFaceSlimLevel);
                }
                break;
            case 4://大眼
                if (mLivePusher != null) {
                    mLivePusher.setEyeScaleLevel(params.mBigEyeLevel);
                }
                break;
            case 5://滤镜
                if (mLivePusher != null) {
                    mLivePusher.setFilter(params.mFilterBmp);
                }
                break;
            case 6:
                if (mLivePusher != null) {
                    // The mix level is scaled down by 10, so a level of 5 gives a ratio of 0.5f.
                    mLivePusher.setSpecialRatio(params.mFilterMixLevel / 10.f);
                }
                break;
            case 7://动态贴纸
                if (mLivePusher != null) {
                    mLivePusher.setMotionTmpl(params.mMotionTmplPath);
                }
                break;
            case 8://绿幕
                if (mLivePusher != null) {
                    mLivePusher.setGreenScreenFile(params.mGreenFile);
                }
                break;
            case 10:
                mRuddyLevel = params.mRuddyLevel;
                if (mLivePusher != null) {
                    mLivePusher.setBeautyFilter(mBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                }
                break;
            case 11:
                if (mLivePusher != null) {
                    mLivePusher.setNoseSlimLevel(params.mNoseScaleLevel);
                }
                break;
            case 12:
                if (mLivePusher != null) {
                    mLivePusher.setChinLevel(params.mChinSlimLevel);
                }
                break;
            case 13:
                if (mLivePusher != null) {
                    mLivePusher.setFaceVLevel(params.mFaceVLevel);
                }
                break;
            case 14:
                if (mLivePusher != null) {
                    mLivePusher.setFaceShortLevel(params.mFaceShortLevel);
                }
                break;
        }
    }

    public void onPause() {


    }

    public void pauseFlow() {

    }

    /**
     * Each of these direct setters needs the pusher, which the constructor always creates.
     */
    public void switchCamera() {
        mLivePusher.switchCamera();
    }


    public void muteSelf(boolean isMute) {
        mLivePusher.setMute(isMute);
    }

    public void setMirror(boolean b) {
        isMirror = b;
        mLivePusher.setMirror(b);
    }

    /**
     * true applies the fixed preset (style 0, level 5, whitening 3, ruddy 2) without storing it;
     * false re-applies the cached values, so panel settings come back.
     */
    public void beautyChange(boolean isBeauty) {
        if (mLivePusher != null) {
            mLivePusher.setBeautyFilter(isBeauty ? 0 : mBeautyStyle, isBeauty ? 5 : mBeautyLevel,
                    isBeauty ? 3 : mWhiteningLevel, isBeauty ? 2 : mRuddyLevel);
        }
    }

    /**
     * Pauses the video view. The BGM is paused only during a push, and onResume reverses both
     * steps under the same check.
     */
    public void onStop() {
        if (mPusherView != null) {
            mPusherView.onPause();
        }

        if (mIsPushing && mLivePusher != null) {
            mLivePusher.pauseBGM();
        }
    }

    /**
     * Stops the push, then the camera preview, then destroys the view and removes the listeners.
     * It assumes the constructor finished, because it calls mLivePusher and the observer without
     * null checks.
     */
    public void onDestroy() {
        stopRTMPPush();
        mLivePusher.stopCameraPreview(true);
        if (mPusherView != null) {
            mPusherView.onDestroy();
        }
        unInitPhoneListener();

        if (beautyViewHolder != null) {
            beautyViewHolder.release();
            beautyViewHolder = null;
        }
    }

    public void onResume() {
        if (mPusherView != null) {
            mPusherView.onResume();
        }

        if (mIsPushing && mLivePusher != null) {
            mLivePusher.resumeBGM();
        }
    }

    /**
     * Inner class, so it reaches the activity through context to get the content resolver. It
     * watches the system auto-rotate setting; onChange only delegates to the superclass.
     */
    private class ActivityRotationObserver extends ContentObserver {

        ContentResolver mResolver;

        public ActivityRotationObserver(Handler handler) {
            super(handler);
            mResolver = context.getContentResolver();
        }

        //屏幕旋转设置改变时调用
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

        public void startObserver() {
            // false registers for this exact URI only, not for URIs below it.
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    /**
     * initBeautyView must run first, so that a built view holder can receive the manager inside
     * initMHBeautyManager. If the SDK check fails, no holder exists and the manager is still
     * created but not attached.
     */
    public void setBeautyContainer(RelativeLayout beautyContainer) {
        this.beautyContainer = beautyContainer;
        initBeautyView();
        initMHBeautyManager();
    }

    private void initBeautyView() {
        mHandler = new Handler(Looper.getMainLooper());

        try {
            // On failure mDeviceLevel keeps its previous value, 0 unless set before.
            mDeviceLevel = ThemisUtil.judgeDeviceLevel(context);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "judgeDeviceLevel error");
        }
        if (MHSDK.getInstance().isVerEnd()) {
            setBeautyView();
        }
    }

    private void setBeautyView() {
        LogManager.getInstance().writeData("MainActivity_setBeautyView_SDKVersion=" + MHSDK.getInstance().getVer());
        LogUtils.d("robin MHSDK isVerifyAccess = " + MHSDK.getInstance().isVerifyAccess());
        // Any earlier holder is released before a new one is built in the given container, so
        // repeated calls leave one live holder.
        MHSDK.getInstance().isVerifyAccess();

        if (beautyViewHolder != null) {
            beautyViewHolder.release();
            beautyViewHolder = null;
        }

        beautyViewHolder = BeautyViewHolderFactory.getBeautyViewHolder(context, beautyContainer);
        beautyViewHolder.show();
        beautyViewHolder.setEffectListener(this);
        beautyViewHolder.setCameraClickListener(new MHCameraClickListener() {
            @Override
            public void onCameraClick() {
            }
        });
        // Shows the holder again whenever it reports itself hidden, so it stays visible.
        beautyViewHolder.setVisibleListener(visible -> {
            if (!visible) {
                beautyViewHolder.show();
            }
        });


    }

    public void showBeautyView() {
        if (beautyViewHolder != null) {
            beautyViewHolder.showBeautyView();
        }
    }

    private MHBeautyManager mhBeautyManager;

    /**
     * Creates the manager only once, but onTextureDestoryed nulls it, so a later
     * setBeautyContainer call builds a fresh one. Until it exists, frames pass through unchanged
     * and the effect callbacks below do nothing.
     */
    private void initMHBeautyManager() {
        if (mhBeautyManager == null) {
            mhBeautyManager = new MHBeautyManager(context, true);
            mhBeautyManager.setBeautyDataModel(BeautyDataModel.getInstance());
            if (beautyViewHolder != null) {
                beautyViewHolder.setMhBeautyManager(mhBeautyManager);
            }
        }
    }

    @Override
    public void onFilterChanged(FilterBean filterBean) {
        LogUtils.d("robin onFilterChanged ");
        if (mhBeautyManager == null) {
            return;
        }

        FilterEnum filterType = filterBean.getFilterEnum();
        // PRO_FILTER effects are switched by name as a dynamic filter. Every other filter type is
        // loaded as a bitmap for its enum and set as a static filter.
        if (filterType == FilterEnum.PRO_FILTER) {
            mhBeautyManager.changeDynamicFilter(filterBean.getmFilterName());
        } else {
            Bitmap bitmap = BitmapUtil.getFilterBitmap(context, filterType);
            mhBeautyManager.setFilter(bitmap);
        }
    }

    /**
     * This and the next two callbacks forward the slider progress unchanged to one skin setting
     * each, and are skipped while no manager exists.
     */
    @Override
    public void onMeiBaiChanged(int progress) {
        LogUtils.d("robin onMeiBaiChanged = " + progress);
        if(mhBeautyManager!=null){
            mhBeautyManager.setSkinWhiting(progress);
        }
    }

    @Override
    public void onMoPiChanged(int progress) {
        LogUtils.d("robin onMoPiChanged = " + progress);
        if(mhBeautyManager!=null){
            mhBeautyManager.setSkinSmooth(progress);
        }
    }

    @Override
    public void onFengNenChanged(int progress) {
        LogUtils.d("robin onFengNenChanged = " + progress);
        if(mhBeautyManager!=null){
            mhBeautyManager.setSkinTenderness( progress);
        }
    }

    @Override
    public void onBeautyOrigin() {
        LogUtils.d("robin onBeautyOrigin ");

        if (mhBeautyManager != null) {
            mhBeautyManager.setSkinWhiting(0);
            mhBeautyManager.setSkinSmooth(0);
            mhBeautyManager.setSkinTenderness(0);
        }

    }


}
