/*
 * Camera or gallery chooser inside a SelectPicDialog. Each tap calls onCamera or onPhoto on the
 * dialog's onSelectClickListener when one is set, sets the dialog's clickFlag, then dismisses it.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;

import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.SelectPicDialog;

public class SelectPicDelegate extends NoTitleBarDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_select_pic;
    }

    @OnClick({R.id.tv_camera, R.id.tv_photo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_camera:
                if (((SelectPicDialog)getFragment()).onSelectClickListener != null)
                    ((SelectPicDialog)getFragment()).onSelectClickListener.onCamera();
                break;
            case R.id.tv_photo:
                if (((SelectPicDialog)getFragment()).onSelectClickListener != null)
                    ((SelectPicDialog)getFragment()).onSelectClickListener.onPhoto();
                // The flag and dismissal below run after either choice.
                break;
        }
        ((SelectPicDialog)getFragment()).clickFlag = true;
        ((SelectPicDialog)getFragment()).dismiss();
    }
}
