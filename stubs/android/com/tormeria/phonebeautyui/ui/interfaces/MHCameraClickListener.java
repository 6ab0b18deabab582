// Stand-in for the beauty UI's MHCameraClickListener. The real SDK's parts are native and cannot
// run on the JVM.
package com.tormeria.phonebeautyui.ui.interfaces;

public interface MHCameraClickListener {
    void onCameraClick();
}
