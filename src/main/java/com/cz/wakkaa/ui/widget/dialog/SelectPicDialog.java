/*
 * Shows a bottom picture-source chooser whose choices are reported through OnSelectClickListener.
 * The create factory attaches an empty argument bundle, and onCreate styles the window as a
 * full-width bottom sheet. When the dialog closes, onDismiss reports a cancel unless clickFlag
 * shows that a choice was already made, so every close yields either a choice or a cancel.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.ui.widget.dialog.view.SelectPicDelegate;

public class SelectPicDialog extends BaseDialog<SelectPicDelegate> {

    public OnSelectClickListener onSelectClickListener;

    /**
     * While this stays false, onDismiss reports any close, including an outside tap, as onCancel.
     * Nothing in this class sets it to true, so whoever handles onPhoto or onCamera has to set it
     * to suppress that cancel.
     */
    public boolean clickFlag = false;

    public static SelectPicDialog create() {
        SelectPicDialog dialog = new SelectPicDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected Class<SelectPicDelegate> getDelegateClass() {
        return SelectPicDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Bundle bundle = getArguments();
        initDialog();
    }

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

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The cancel callback fires only when no choice was flagged and a listener is set.
        // super.onDismiss still runs either way so the fragment finishes closing.
        if (!clickFlag) {
            if (onSelectClickListener != null) {
                onSelectClickListener.onCancel();
            }
        }
        super.onDismiss(dialog);
    }

    public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
        this.onSelectClickListener = onSelectClickListener;
    }

    public interface OnSelectClickListener {
        void onPhoto();

        void onCamera();

        void onCancel();
    }
}
