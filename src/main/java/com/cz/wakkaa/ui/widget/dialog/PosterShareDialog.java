/*
 * Shows a bottom-anchored dialog for sharing a poster image. create puts the image path into the
 * fragment arguments, and onCreate reads it back before styling the window. The layout comes from
 * the delegate class that getDelegateClass returns. Callers can attach an OnShareClickListener to
 * receive the share and save actions.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.ui.widget.dialog.view.PosterShareDelegate;

public class PosterShareDialog extends BaseDialog<PosterShareDelegate> {
    public OnShareClickListener onShareClickListener;

    public static PosterShareDialog create(String url) {
        PosterShareDialog dialog = new PosterShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("imagePath", url);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected Class<PosterShareDelegate> getDelegateClass() {
        return PosterShareDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Bundle bundle = getArguments();
        // The key must match the one used in create. If the dialog was built without create,
        // getArguments returns null and this line throws.
        String imagePath = bundle.getString("imagePath");
        initDialog();
    }

    /**
     * Removes the title and lets an outside tap cancel the dialog. It then clears the decor
     * padding and makes the window full width, content height, pinned to the bottom and animated
     * with the bottom-dialog style. The no-argument ColorDrawable is transparent, so it replaces
     * the default framed background.
     */
    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.BottomDialogAnimation;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    public OnShareClickListener getOnShareClickListener() {
        return onShareClickListener;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }


    /**
     * Callback pair for the two actions the poster sheet offers. This class only stores the
     * listener; it never invokes it itself.
     */
    public interface OnShareClickListener {
        void onShare();

        void onSave();

    }
}
