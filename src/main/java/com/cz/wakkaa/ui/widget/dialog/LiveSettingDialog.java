/*
 * A settings panel for a live broadcast whose actions reach an IOnListener supplied by the host.
 * create() stores the mute state, the orientation and an integer rtcEnabled value. onCreate()
 * reads them, shapes the window, passes the listener to the delegate and tells the delegate the
 * mute state. In portrait it is a bottom sheet with a slide animation; in landscape it is a
 * fixed-width panel on the right with an immersive layout.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.ui.widget.dialog.view.LiveSettingDelegate;
import com.cz.wakkaa.utils.CommonUtil;

public class LiveSettingDialog extends BaseDialog<LiveSettingDelegate> {

    public static LiveSettingDialog create(boolean isMuted, boolean isPortrait, int rtcEnabled) {
        LiveSettingDialog dialog = new LiveSettingDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMuted", isMuted);
        bundle.putBoolean("isPortrait", isPortrait);
        bundle.putInt("rtcEnabled", rtcEnabled);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Callbacks for each settings action. The delegate receives this reference and invokes it;
     * this class only forwards it.
     */
    public interface IOnListener {
        void beautyLive();

        void mirrorLive();

        void switchCamera();

        void manageLive();

        void muteAll();

        void closeMic();

        void liveEnd();

        void shareLive();
    }

    private IOnListener mListener;
    public String liveId;
    public boolean isPortrait = false;
    public int rtcEnabled = 0;

    @Override
    protected Class<LiveSettingDelegate> getDelegateClass() {
        return LiveSettingDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate() {
        Bundle bundle = getArguments();
        boolean isMuted = bundle.getBoolean("isMuted");
        isPortrait = bundle.getBoolean("isPortrait");
        rtcEnabled = bundle.getInt("rtcEnabled");
        // isPortrait is read just above because initDialog() branches on it, and setIsMuted()
        // receives it as well.
        initDialog();
        initEvent();
        viewDelegate.setIsMuted(isMuted, isPortrait);
    }

    private void initEvent() {
        // The listener is handed over once, here, so setMListener() must be called before
        // onCreate() runs. A later call only updates the field and never reaches the delegate.
        viewDelegate.setMListener(mListener);
    }

    public void setMListener(IOnListener mListener) {
        this.mListener = mListener;
    }

    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        Window win = getDialog().getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        if (isPortrait) {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.BOTTOM;
            attributes.windowAnimations = R.style.BottomDialogAnimation;
        } else {
            // The landscape width comes from the n_214dp dimension, narrower than the n_320dp used
            // by the other live dialogs here. No window animation is set in this branch, so only
            // the portrait sheet slides.
            attributes.width = CommonUtil.getDimens(R.dimen.n_214dp);
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.gravity = Gravity.RIGHT;
            viewDelegate.initLandscapeView();
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        getDialog().getWindow().setAttributes(attributes);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }
}
