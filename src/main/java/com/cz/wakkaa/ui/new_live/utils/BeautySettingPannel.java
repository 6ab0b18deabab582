/*
 * Builds a beauty settings panel entirely in code: a seek bar with its value, above a horizontally
 * scrolling row of option labels. NAMES and KEYS are parallel arrays, so each label has a key that
 * says which BeautyParams field the seek bar edits. select highlights the label and loads that
 * field's range and value into the seek bar. Picking the first or second label also switches the
 * beauty style. Each user drag writes the field and passes the one shared params object, with the
 * key, to the listener.
 */
package com.cz.wakkaa.ui.new_live.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 美颜设置面板：上面一条滑杆，下面一排可选项（美颜风格、美白、红润、曝光、脸型、滤镜浓度）。
 * 选中一项后拖动滑杆，改动写入 BeautyParams，并以该项的 key 通知监听者。
 * key：0 曝光，1 美颜（风格与级别），2 美白，3 瘦脸，4 大眼，5 滤镜，6 滤镜浓度，7 动态贴纸，8 绿幕，
 * 10 红润，11 瘦鼻，12 下巴，13 V脸，14 短脸。
 */
public class BeautySettingPannel extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    public interface IOnBeautyParamsChangeListener {
        void onBeautyParamsChange(BeautyParams params, int key);
    }

    /**
     * 当前的美颜参数
     */
    public static class BeautyParams {
        public float mExposure = 0;          // 曝光 -1 ~ 1
        public int mBeautyStyle = 0;         // 0 光滑 1 自然
        public int mBeautyLevel = 1;         // 0 ~ 9，下同
        public int mWhiteLevel = 1;
        public int mRuddyLevel = 0;
        public int mFaceSlimLevel = 0;
        public int mBigEyeLevel = 0;
        public int mNoseScaleLevel = 0;
        public int mChinSlimLevel = 0;
        public int mFaceVLevel = 0;
        public int mFaceShortLevel = 0;
        public Bitmap mFilterBmp;            // 滤镜图，null 为原图
        public float mFilterMixLevel = 5;    // 滤镜浓度 0 ~ 10
        public String mMotionTmplPath;       // 动态贴纸目录
        public String mGreenFile;            // 绿幕文件
    }

    /**
     * NAMES and KEYS must keep the same length and order. The first two labels share key 1, so
     * both edit mBeautyLevel and differ only in the style they select.
     */
    private static final String[] NAMES = {"光滑", "自然", "美白", "红润", "曝光", "瘦脸", "大眼", "瘦鼻", "下巴", "V脸", "短脸", "滤镜浓度"};
    private static final int[] KEYS = {1, 1, 2, 10, 0, 3, 4, 11, 12, 13, 14, 6};

    /**
     * The same instance is passed on every notification, so a listener that keeps it sees later
     * changes too.
     */
    private final BeautyParams mParams = new BeautyParams();
    private final TextView[] mItemViews = new TextView[NAMES.length];
    private final SeekBar mSeekBar;
    private final TextView mValueText;
    private IOnBeautyParamsChangeListener mListener;
    /**
     * It stays -1 only until the constructor selects the first item. Seek changes are ignored
     * while it is -1.
     */
    private int mSelected = -1;

    public BeautySettingPannel(Context context) {
        this(context, null);
    }

    public BeautySettingPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0x99000000);
        int padding = dp(10);
        setPadding(padding, padding, padding, padding);

        LinearLayout seekRow = new LinearLayout(context);
        seekRow.setGravity(Gravity.CENTER_VERTICAL);
        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(this);
        seekRow.addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mValueText = new TextView(context);
        mValueText.setTextColor(Color.WHITE);
        mValueText.setMinWidth(dp(30));
        seekRow.addView(mValueText);
        addView(seekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout itemRow = new LinearLayout(context);
        for (int i = 0; i < NAMES.length; i++) {
            final int index = i;
            TextView item = new TextView(context);
            item.setText(NAMES[i]);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> select(index));
            mItemViews[i] = item;
            itemRow.addView(item);
        }
        scrollView.addView(itemRow);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // No listener can be set yet, and the style is already 0, so this initial selection
        // notifies nobody.
        select(0);
    }

    public void setBeautyParamsChangeListener(IOnBeautyParamsChangeListener listener) {
        mListener = listener;
    }

    /**
     * 选中一项：滑杆换成该项的范围和当前值
     */
    private void select(int index) {
        mSelected = index;
        for (int i = 0; i < mItemViews.length; i++) {
            mItemViews[i].setTextColor(i == index ? 0xFFFF5768 : Color.WHITE);
        }
        // Only the two style items switch the style, and a notification with key 1 is sent only
        // when the style actually changes. For example, tapping the second item while the style is
        // 0 sets it to 1 and notifies.
        if (index <= 1 && mParams.mBeautyStyle != index) {    // 切换美颜风格
            mParams.mBeautyStyle = index;
            notifyChange(KEYS[index]);
        }
        // The maximum is set before the progress so the new value is not clamped to the previous
        // range. For example, exposure 10 would be cut to 9 under the beauty range.
        mSeekBar.setMax(max(index));
        // setProgress called from code reports fromUser as false, so onProgressChanged does not
        // write the value back or notify.
        mSeekBar.setProgress(progress(index));
        mValueText.setText(String.valueOf(progress(index)));
    }

    private int max(int index) {
        // Exposure uses 0..20 for -1..1 in steps of 0.1, filter strength uses 0..10, and every
        // other key uses 0..9.
        switch (KEYS[index]) {
            case 0:
                return 20;
            case 6:
                return 10;
            default:
                return 9;
        }
    }

    private int progress(int index) {
        switch (KEYS[index]) {
            case 0:
                // Exposure -1 maps to 0, 0 maps to 10, and 0.5 maps to 15.
                return Math.round(mParams.mExposure * 10) + 10;
            case 1:
                return mParams.mBeautyLevel;
            case 2:
                return mParams.mWhiteLevel;
            case 3:
                return mParams.mFaceSlimLevel;
            case 4:
                return mParams.mBigEyeLevel;
            case 6:
                return Math.round(mParams.mFilterMixLevel);
            case 10:
                return mParams.mRuddyLevel;
            case 11:
                return mParams.mNoseScaleLevel;
            case 12:
                return mParams.mChinSlimLevel;
            case 13:
                return mParams.mFaceVLevel;
            default:
                // Among the listed keys, only 14 reaches this default.
                return mParams.mFaceShortLevel;
        }
    }

    private void setProgress(int index, int progress) {
        switch (KEYS[index]) {
            case 0:
                // This inverts the exposure mapping, so progress 15 becomes 0.5.
                mParams.mExposure = (progress - 10) / 10f;
                break;
            case 1:
                mParams.mBeautyLevel = progress;
                break;
            case 2:
                mParams.mWhiteLevel = progress;
                break;
            case 3:
                mParams.mFaceSlimLevel = progress;
                break;
            case 4:
                mParams.mBigEyeLevel = progress;
                break;
            case 6:
                mParams.mFilterMixLevel = progress;
                break;
            case 10:
                mParams.mRuddyLevel = progress;
                break;
            case 11:
                mParams.mNoseScaleLevel = progress;
                break;
            case 12:
                mParams.mChinSlimLevel = progress;
                break;
            case 13:
                mParams.mFaceVLevel = progress;
                break;
            default:
                mParams.mFaceShortLevel = progress;
                break;
        }
    }

    private void notifyChange(int key) {
        if (mListener != null) {
            mListener.onBeautyParamsChange(mParams, key);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes set from code, and any change before an item is selected, are ignored.
        if (!fromUser || mSelected < 0) {
            return;
        }
        setProgress(mSelected, progress);
        mValueText.setText(String.valueOf(progress));
        // The listener gets the item's key, so both style items report key 1 whichever style is
        // active.
        notifyChange(KEYS[mSelected]);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private int dp(int value) {
        // The pixel size is truncated to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
