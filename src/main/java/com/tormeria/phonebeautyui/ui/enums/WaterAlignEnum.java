/*
 * Pairs each watermark corner with an integer code and a string resource id, so callers can find a
 * constant by code and get its localized label through a Context.
 */
package com.tormeria.phonebeautyui.ui.enums;

import android.content.Context;

import com.tormeria.phonebeautyui.R;

public enum WaterAlignEnum {

    /**
     * Code 0 reuses the top-left label, so getString returns the same text as TOP_LEFT.
     */
    MHWatermarkAlign_NULL(0, R.string.top_left),

    /**
     * 左上角
     */
    MHWatermarkAlign_TOP_LEFT(1, R.string.top_left),
    /**
     * 右上角
     */
    MHWatermarkAlign_TOP_RIGHT(2, R.string.top_right),
    /**
     * 左下角
     */
    MHWatermarkAlign_BOTTOM_LEFT(3, R.string.bottom_left),
    /**
     * 右下角
     */
    MHWatermarkAlign_BOTTOM_RIGHT(4, R.string.bottom_right);

    private int value;
    private int stringId;
    WaterAlignEnum(int v,int id) {
        value = v;
        stringId = id;
    }

    public int getValue() {
        return value;
    }

    public int getStringId(){
        return stringId;
    }

    /**
     * Scans values() in order; 3 yields BOTTOM_LEFT, and any code outside 0 to 4 returns null.
     */
    public static WaterAlignEnum getValue(int position){
        for(WaterAlignEnum wae: WaterAlignEnum.values()){
            if(wae.getValue() == position)
                return wae;
        }
        return null;
    }

    public String getString(Context context){
        return context.getResources().getString(stringId);
    }

}
