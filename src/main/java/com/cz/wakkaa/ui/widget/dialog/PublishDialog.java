/*
 * Bottom dialog for choosing voice or video live streaming. create builds it with an empty
 * arguments bundle, and onCreate styles the window after the base class has set up the
 * PublishDelegate. No state is passed in or kept here.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.ui.widget.dialog.view.PublishDelegate;

/**
 * 发布直播：底部弹出，选择语音直播或视频直播
 */
public class PublishDialog extends BaseDialog<PublishDelegate> {

    public static PublishDialog create() {
        PublishDialog dialog = new PublishDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected Class<PublishDelegate> getDelegateClass() {
        return PublishDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initDialog();
    }

    /**
     * Makes the window a bottom sheet: full width, height wrapping the content, pinned to the
     * screen bottom, and shown and hidden with the BottomDialogAnimation style.
     */
    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        // Without clearing the decor view's padding, a MATCH_PARENT width would still leave gaps
        // at the screen edges.
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.BottomDialogAnimation;
        // The attributes are edited on the object and only take effect once they are set back on
        // the window.
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }
}
