/*
 * Handles clicks in the share dialog. The copy button puts the share link on the system clipboard,
 * and the two WeChat buttons pass the ShareInfo to WxHelper with 0 or 1. The hosting ShareDialog
 * is then dismissed. setShareInfo must be called before any click has an effect.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.ShareDialog;
import com.cz.wakkaa.utils.WxHelper;

public class ShareDelegate extends NoTitleBarDelegate {

    private ShareInfo shareInfo;

    @Override
    public void initWidget() {
        super.initWidget();

    }

    @OnClick({R.id.tv_copy, R.id.tv_wx_circle, R.id.tv_wx, R.id.tv_wx_friend})
    public void onViewClicked(View view) {

        // If setShareInfo was never called, the click returns here before the dismissal below, so
        // the dialog stays open.
        if (shareInfo == null) return;

        // tv_wx_circle is bound in @OnClick but has no case, so clicking it goes straight to the
        // dismissal.
        switch (view.getId()) {

            case R.id.tv_copy:

                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(shareInfo.shareLink);
                showToast(getString(R.string.copy_success));
                break;

            case R.id.tv_wx:

                // WxHelper gets the same ShareInfo here and for tv_wx_friend; only the integer 0
                // or 1 tells the two buttons apart.
                WxHelper.getInstance(getActivity()).shareToWX(shareInfo, 0);
                break;

            case R.id.tv_wx_friend:

                WxHelper.getInstance(getActivity()).shareToWX(shareInfo, 1);

                break;
        }

        ((ShareDialog) getFragment()).dismiss();

    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public int getContentLayoutId() {

        return R.layout.dialog_share;
    }
}
