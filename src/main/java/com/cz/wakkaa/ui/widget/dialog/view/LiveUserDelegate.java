/*
 * Fills a profile card for a user or a trainer inside a LiveUserDialog. setData writes the reward
 * and share counts, then, depending on which of user or trainer is non-null, the labels, name and
 * circular avatar. setAudienceInfo then overwrites the counts from an AudienceInfo and shows the
 * mute/unmute button to admins only. Both clickable views close the dialog.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.LiveUserDialog;

import library.common.framework.image.ImageLoaderFactory;

/**
 * 描 述：观众或主播的个人信息
 */
public class LiveUserDelegate extends NoTitleBarDelegate {

    @BindView(R.id.close_iv)
    ImageView closeIv;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_reward)
    TextView tvReward;
    @BindView(R.id.tv_reward_num)
    TextView tvRewardNum;
    @BindView(R.id.tv_people_num)
    TextView tvPeopleNum;
    @BindView(R.id.tv_people)
    TextView tvPeople;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_btn)
    TextView tvBtn;

    /**
     * In setData, user wins over trainer; when both are null only the two counts are written.
     */
    private UserInfo user;
    private Trainer trainer;

    /**
     * Set by setAudienceInfo and read by the action button's click.
     */
    private AudienceInfo audienceInfo;

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_live_user;
    }


    /**
     * Both the close area and the action button end by dismissing the dialog.
     */
    @OnClick({R.id.rl_close, R.id.tv_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_close:
                ((LiveUserDialog) getFragment()).dismiss();
                break;
            case R.id.tv_btn:
                if(user != null){
                    int mute = audienceInfo.mute;
                }
                ((LiveUserDialog) getFragment()).dismiss();
                break;
        }
    }

    public void setData(double rewardTotal, int shareClickNum, UserInfo user,Trainer trainer) {
        this.user = user;
        this.trainer = trainer;

        // Dividing the double by 100 keeps the fraction: 1234 shows as "12.34" and 100 as "1.0".
        tvRewardNum.setText(rewardTotal / 100 + "");
        tvPeopleNum.setText(shareClickNum + "");
        // The user branch hides the action button.
        if(user != null){
            tvReward.setText(getString(R.string.send_money));
            tvPeople.setText(getString(R.string.current_term_invite));
            tvName.setText(user.nick);
            ImageLoaderFactory.createDefault().displayCircle(getActivity(), ivAvatar,
                    user.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
            tvBtn.setVisibility(View.GONE);
        }else if(trainer != null){
            tvReward.setText(getString(R.string.receive_money));
            tvPeople.setText(getString(R.string.looked_person_num));
            tvBtn.setText(getString(R.string.askTA));
            tvBtn.setVisibility(View.GONE);

            tvName.setText(trainer.name);
            ImageLoaderFactory.createDefault().displayCircle(getActivity(), ivAvatar,
                    trainer.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
        }
    }

    public void setAudienceInfo(boolean isAdmin,AudienceInfo audienceInfo) {
        this.audienceInfo = audienceInfo;

        // Overwrites the counts written by setData, so whichever of the two runs last decides what
        // is shown.
        tvRewardNum.setText((audienceInfo.rewardAmount / 100) + "");
        tvPeopleNum.setText((audienceInfo.shareClickNum) + "");

        // For admins, mute == 1 makes the button offer unmute; any other value offers mute.
        if(isAdmin){
            tvBtn.setVisibility(View.VISIBLE);
            //观众
            if (audienceInfo.mute == 1) {
                //禁言
                tvBtn.setText(getString(R.string.unmute));
            }else{
                //未禁言
                tvBtn.setText(getString(R.string.mute));
            }
        }else{
            tvBtn.setVisibility(View.GONE);
        }
    }

    private void initView() {

    }

}
