/*
 * Two-action sheet inside a PosterShareDialog. Each tap calls onShare or onSave on the dialog's
 * onShareClickListener when one is set, then dismisses the dialog.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.PosterShareDialog;

public class PosterShareDelegate extends NoTitleBarDelegate {
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.tv_save)
    TextView tvSave;

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_poster_share;
    }

    @OnClick({R.id.tv_share, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_share:
                // With no listener set, the tap only closes the dialog.
                if (((PosterShareDialog)getFragment()).onShareClickListener != null)
                    ((PosterShareDialog)getFragment()).onShareClickListener.onShare();
                break;
            case R.id.tv_save:
                if (((PosterShareDialog)getFragment()).onShareClickListener != null)
                    ((PosterShareDialog)getFragment()).onShareClickListener.onSave();
                break;
        }
        ((PosterShareDialog) getFragment()).dismiss();
    }
}
