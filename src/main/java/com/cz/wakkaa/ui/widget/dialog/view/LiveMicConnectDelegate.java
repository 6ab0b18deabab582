/*
 * Shows the progress and outcome of a mic connection request. The hosting LiveMicConnectDialog's
 * isPortrait picks the layout, initView starts with the waiting title, and setMicConnectState
 * switches the title, image, spinner and retry button among four numeric states. Cancel and retry
 * taps go to the IOnClick listener.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.LiveMicConnectDialog;

public class LiveMicConnectDelegate extends NoTitleBarDelegate {

    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.re_link_btn)
    Button btnReLink;
    @BindView(R.id.link_user_ava_iv)
    public ImageView avatarImage;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_nick)
    public TextView tvNick;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    public String marker = "";
    private LiveMicConnectDialog.IOnClick mListener;

    @Override
    public int getContentLayoutId() {
        if (((LiveMicConnectDialog) getFragment()).isPortrait) {
            return R.layout.layout_live_mic_connect;
        } else {
            return R.layout.layout_live_mic_connect_l;
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    private void initView() {
        titleTv.setText(getString(R.string.live_connect_waiting));
    }

    @OnClick({R.id.tv_cancel,R.id.re_link_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                if (mListener != null) {
                    mListener.onCancel();
                }
                break;
            case R.id.re_link_btn:
                // The view is reset to waiting before onReConnect runs, so any result state set
                // during that callback takes precedence.
                setMicConnectState(4);//等待连接
                if (mListener != null) {
                    mListener.onReConnect();
                }
                break;
        }
    }

    public void setMicConnectState(int state) {
        // State 1 hides the spinner but leaves the retry button as it was. States 2 and 3 differ
        // only in their title. Any other value changes nothing.
        if(state == 1){//连接成功
            titleTv.setText("连接成功");
            avatarImage.setImageResource(R.drawable.con_success);
            pbLoading.setVisibility(View.GONE);
        }else if(state == 2){//未接通
            titleTv.setText("对方未接通，连接失败");
            avatarImage.setImageResource(R.drawable.con_fail);
            pbLoading.setVisibility(View.GONE);
            btnReLink.setVisibility(View.VISIBLE);
        }else if(state == 3){
            titleTv.setText("对方已拒绝，连接失败");
            avatarImage.setImageResource(R.drawable.con_fail);
            pbLoading.setVisibility(View.GONE);
            btnReLink.setVisibility(View.VISIBLE);
        }else if(state == 4){
            titleTv.setText(getString(R.string.live_connect_waiting));
            // The waiting state reuses the failure image.
            avatarImage.setImageResource(R.drawable.con_fail);
            pbLoading.setVisibility(View.VISIBLE);
            btnReLink.setVisibility(View.GONE);
        }
    }

    public void setMicConnectListener(LiveMicConnectDialog.IOnClick listener) {
        this.mListener = listener;
    }
}
