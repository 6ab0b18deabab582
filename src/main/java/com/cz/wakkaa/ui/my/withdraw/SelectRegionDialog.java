/*
 * Shows a bottom sheet that holds the region picker and forwards the chosen RegionInfo to a
 * callback. The caller uses the static show method and then sets the callback on the returned
 * dialog. During onCreate the window is restyled into a full-width sheet at the bottom of the
 * screen.
 */
package com.cz.wakkaa.ui.my.withdraw;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.RegionInfo;
import com.cz.wakkaa.base.BaseDialog;

import library.common.util.Callback;

/**
 * Bottom dialog hosting SelectRegionDelegate. The region picked there is handed to the callback.
 */
public class SelectRegionDialog extends BaseDialog<SelectRegionDelegate> {

    private Callback<RegionInfo> callback;

    public static SelectRegionDialog show(FragmentActivity activity) {
        SelectRegionDialog dialog = new SelectRegionDialog();
        // An empty arguments bundle is attached, so code that reads the arguments gets a bundle
        // rather than null.
        dialog.setArguments(new Bundle());
        dialog.show(activity.getSupportFragmentManager(), "SelectRegionDialog");
        return dialog;
    }

    @Override
    protected Class<SelectRegionDelegate> getDelegateClass() {
        return SelectRegionDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initDialog();
    }

    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        // Removing the decor padding and using MATCH_PARENT width lets the sheet reach both screen
        // edges. The gravity and animation style anchor it to the bottom.
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.BottomDialogAnimation;
        getDialog().getWindow().setAttributes(layoutParams);
        // An empty ColorDrawable replaces the default window background, so only the content
        // layout's background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    public void setCallback(Callback<RegionInfo> callback) {
        this.callback = callback;
    }

    /**
     * When no callback is set, the chosen region is ignored.
     */
    public void doCall(RegionInfo data) {
        if (callback != null) {
            callback.call(data);
        }
    }
}
