/*
 * Shows the guide as a full-screen dialog fragment whose content comes from GuideDelegate. show
 * creates it with an empty argument bundle and adds it under the tag "GuideDialog". onCreate then
 * strips the title and lets touches outside cancel it. It also stretches the window to match its
 * parent both ways and swaps the window background.
 */
package com.cz.wakkaa.ui.my.guide;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.cz.wakkaa.base.BaseDialog;

public class GuideDialog extends BaseDialog<GuideDelegate> {

    public static GuideDialog show(FragmentActivity activity) {
        GuideDialog guideDialog = new GuideDialog();
        Bundle args = new Bundle();
        guideDialog.setArguments(args);
        guideDialog.show(activity.getSupportFragmentManager(), "GuideDialog");
        return guideDialog;
    }

    @Override
    protected Class<GuideDelegate> getDelegateClass() {
        return GuideDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initDialog();
    }

    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        // A ColorDrawable built with no color has color 0, which is fully transparent, so the
        // default dialog background does not show around the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }

}
