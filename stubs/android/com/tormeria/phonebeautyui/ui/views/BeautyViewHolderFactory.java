// Stand-in for the beauty UI's BeautyViewHolderFactory. The real SDK's parts are native and
// cannot run on the JVM.
package com.tormeria.phonebeautyui.ui.views;

import android.content.Context;
import android.view.ViewGroup;

public class BeautyViewHolderFactory {

    public static BaseBeautyViewHolder getBeautyViewHolder(Context context, ViewGroup container) {
        return new BaseBeautyViewHolder(context, container);
    }
}
