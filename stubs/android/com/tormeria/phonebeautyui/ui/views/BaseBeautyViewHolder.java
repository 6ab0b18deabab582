// Stand-in for the beauty UI's beauty panel. The real SDK's parts are native and cannot run on
// the JVM, and the app builds the panel only after the SDK's verification, which refuses here:
// the members the app calls, doing nothing.
package com.tormeria.phonebeautyui.ui.views;

import android.content.Context;
import android.view.ViewGroup;

import com.tormeria.beautylibrary.manager.MHBeautyManager;
import com.tormeria.phonebeautyui.ui.interfaces.DefaultBeautyEffectListener;
import com.tormeria.phonebeautyui.ui.interfaces.MHCameraClickListener;

public class BaseBeautyViewHolder {

    /** Told when the panel is shown or hidden. */
    public interface VisibleListener {
        void onVisibleChanged(boolean visible);
    }

    public BaseBeautyViewHolder(Context context, ViewGroup container) {
    }

    public void show() {
    }

    public void showBeautyView() {
    }

    public void release() {
    }

    public void setEffectListener(DefaultBeautyEffectListener listener) {
    }

    public void setCameraClickListener(MHCameraClickListener listener) {
    }

    public void setVisibleListener(VisibleListener listener) {
    }

    public void setMhBeautyManager(MHBeautyManager manager) {
    }
}
