/*
 * Shows a bottom share sheet for a ShareInfo passed through the fragment arguments. create
 * serializes the info into the bundle, and onCreate deserializes it and hands it to the delegate
 * before the window is styled as a full-width bottom sheet.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.ui.widget.dialog.view.ShareDelegate;

public class ShareDialog extends BaseDialog<ShareDelegate> {

    public static ShareDialog create(ShareInfo info) {
        ShareDialog dialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("shareInfo", info);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected Class<ShareDelegate> getDelegateClass() {
        return ShareDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Bundle bundle = getArguments();
        // Without arguments the delegate is never given share info, but the window is still
        // styled.
        if (bundle != null) {
            // Deserializing the bundle entry produces a separate ShareInfo instance from the one
            // given to create.
            ShareInfo shareInfo = (ShareInfo) bundle.getSerializable("shareInfo");
            viewDelegate.setShareInfo(shareInfo);
        }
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


}
