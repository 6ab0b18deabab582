/*
 * Fills a detail panel for one audience member of a live room and routes mute and link-mic taps to
 * a listener. initView pulls AudienceInfo from the hosting SilentDialog, fills name, avatar,
 * reward, invite and talk counts, and sets how the buttons look. initEvent then recomputes the
 * link button background. The listener performs the actions; setMuteOrUn records the new mute flag
 * and reruns initView to redraw the panel and reattach the handlers.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.SilentDialog;

import java.text.DecimalFormat;

import library.common.framework.image.ImageLoaderFactory;

public class LiveAudienceDelegate extends NoTitleBarDelegate {

    @BindView(R.id.close_ll)
    ImageView llClose;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_coin_num)
    TextView tvCoinNum;
    @BindView(R.id.tv_invite_num)
    TextView tvInviteNum;
    @BindView(R.id.active_num)
    TextView activeNumTv;
    @BindView(R.id.mute_btn)
    TextView muteBtn;
    @BindView(R.id.link_btn)
    TextView linkBtn;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    private OnSilentClickListener mListener;
    private AudienceInfo audienceInfo;
    /**
     * Groups thousands and keeps at most two fraction digits, for example 123456.7 shows as
     * "123,456.7".
     */
    private DecimalFormat df = new DecimalFormat("##,###.##");

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_silent;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
        initEvent();
    }

    private void initEvent() {
        setLinkState(audienceInfo.state == 0 ? false : audienceInfo.rtcEnabled == 1);
        llClose.setOnClickListener(view -> ((BaseDialog) getFragment()).dismiss());
    }


    private boolean getIsConnect(AudienceInfo audienceInfo) {
        return audienceInfo.rtcEnabled == 1;
    }

    private void initView() {
        SilentDialog dialog = (SilentDialog) getFragment();
        audienceInfo = ((SilentDialog) getFragment()).audienceInfo;
        // Nothing is filled when audienceInfo is null or the nick is empty, but the click handlers
        // below are still attached.
        if (audienceInfo != null && !TextUtils.isEmpty(audienceInfo.user.nick)) {
            tvName.setText(audienceInfo.user.nick);
            ImageLoaderFactory.createDefault().displayCircle(getActivity(), ivAvatar, audienceInfo.user.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
            // rewardAmount is treated as hundredths, for example 150000 becomes 1500.0 and is
            // shown as "1,500".
            tvCoinNum.setText(df.format(Float.parseFloat(audienceInfo.rewardAmount + "") / 100));
            tvInviteNum.setText(String.valueOf(audienceInfo.shareClickNum));
            String num = String.valueOf(audienceInfo.talkNum);
            activeNumTv.setText(num);
            muteBtn.setText(audienceInfo.mute == 0 ? "禁言" : "取消禁言");
            muteBtn.setBackgroundResource(audienceInfo.mute == 0 ? R.drawable.shape_theme_bg : R.drawable.mute_off_bg);

            // The button is visible only when the dialog has RTC enabled, the user's state is
            // non-zero and rtcEnabled is 1.
            linkBtn.setVisibility(dialog.mRtcEnabled && audienceInfo.state != 0 && audienceInfo.rtcEnabled == 1 ? View.VISIBLE : View.GONE);
            linkBtn.setBackgroundResource(getIsConnect(audienceInfo) ? R.drawable.shape_theme_bg : R.drawable.shape_gray_theme_bg);
        }

        linkBtn.setOnClickListener(view -> {
            // When Constants.isLinkMic is false, every tap ends here with the in-progress toast.
            if (!Constants.isLinkMic) {
                showToast("当前正在连麦中");
                return;
            }
            // A user with rtcEnabled 1 goes to onLinkClick. Otherwise a user with state 0 gets a
            // toast, and any other user gets no response.
            if (getIsConnect(audienceInfo)) {
                if (mListener != null)
                    mListener.onLinkClick(audienceInfo);
            } else if (audienceInfo.state == 0) {
                showToast("暂时无法与该用户连麦");
            }
        });
        muteBtn.setOnClickListener(view -> {
            if (mListener != null)
                mListener.onSilentClick(audienceInfo, audienceInfo.mute == 0);
        });
    }

    public void setListener(OnSilentClickListener listener) {
        this.mListener = listener;
    }

    /**
     * The toast text follows the argument. The local flag is updated before initView runs, so the
     * button text and background reflect the new state.
     */
    public void setMuteOrUn(boolean mute) {
        showToast(mute ? "禁言成功" : "解除禁言成功");
        if (audienceInfo != null)
            audienceInfo.mute = mute ? 1 : 0;
        initView();
    }

    private void setLinkState(boolean state) {
        if (state && Constants.isLinkMic) {
            linkBtn.setBackgroundResource(R.drawable.shape_theme_bg);
        } else {
            linkBtn.setBackgroundResource(R.drawable.shape_unlink_mic);
        }
    }

    public interface OnSilentClickListener {
        void onSilentClick(AudienceInfo audienceInfo, boolean silent);

        void onLinkClick(AudienceInfo audienceInfo);

        void onShowActiveList(String userId, String nick);
    }
}
