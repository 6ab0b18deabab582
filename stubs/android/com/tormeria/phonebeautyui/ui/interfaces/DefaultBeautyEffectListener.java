// Stand-in for the beauty UI's DefaultBeautyEffectListener: what the beauty panel reports. The
// real SDK's parts are native and cannot run on the JVM.
package com.tormeria.phonebeautyui.ui.interfaces;

import com.tormeria.phonebeautyui.ui.bean.FilterBean;

public interface DefaultBeautyEffectListener {
    void onFilterChanged(FilterBean filterBean);

    /** Whitening. */
    void onMeiBaiChanged(int value);

    /** Skin smoothing. */
    void onMoPiChanged(int value);

    /** Rosiness. */
    void onFengNenChanged(int value);

    /** Back to no beauty. */
    void onBeautyOrigin();
}
