/*
 * Lets the user pick audio or video live. A tap opens PublishLiveActivity with the matching type
 * code and closes the PublishDialog.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;

import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.PublishLiveActivity;
import com.cz.wakkaa.ui.widget.dialog.PublishDialog;

/**
 * 描 述：推流Delegate
 */
public class PublishDelegate extends NoTitleBarDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_publish;
    }

    /**
     * An id that matches neither case skips the launch and only dismisses the dialog.
     */
    @OnClick({R.id.tv_audio, R.id.tv_video, 2131296670})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_audio:
                // 5: audio live, 6: video live
                PublishLiveActivity.start(getActivity(), 5);
                break;
            case R.id.tv_video:
                PublishLiveActivity.start(getActivity(), 6);
                break;
        }
        ((PublishDialog) getFragment()).dismiss();
    }
}
