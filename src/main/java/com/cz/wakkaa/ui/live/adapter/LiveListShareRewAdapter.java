/*
 * Shows a full ranking list of either rewards or invites, chosen once by the constructor flag.
 * Each row shows a nickname, a Glide-loaded avatar, a value with its label and unit, and a rank
 * marker. The first three layout positions get medal images and the rest get "No.n" text.
 * LiveDetailShareAdapter uses the same row layout but caps its count, while getItemCount here
 * returns the whole data list.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveRank;

public class LiveListShareRewAdapter extends BaseQuickAdapter<LiveRank, BaseViewHolder> {
    private boolean isReward; //true 表示是打赏  false表示 是邀请

    public LiveListShareRewAdapter(boolean isReward) {
        super(R.layout.item_live_share_rank);
        this.isReward = isReward;
    }

    @Override
    public LiveRank getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getItemCount() {
        // Returns the full data size with no cap.
        return getData().size();
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRank item) {
        helper.setText(R.id.tv_name, item.user.nick);
        // The layout position is zero-based, so position 4 shows "No.5".
        helper.setText(R.id.tv_rank, "No." + (helper.getLayoutPosition() + 1));
        Glide.with(mContext).load(item.user.avatar).into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setTextColor(R.id.tv_rank, mContext.getResources().getColor(R.color.c_333333));
        // In reward mode amount is divided by 100, so 2550 becomes "25.5". In invite mode num is
        // shown as it is.
        helper.setText(R.id.tv_invite_num, isReward ? Double.parseDouble(item.amount + "") / 100 + "" : item.num + "");
        helper.setText(R.id.invit_text_tv,isReward?mContext.getResources().getString(R.string.live_total_reward) : mContext.getResources().getString(R.string.live_invite_person));
        helper.setText(R.id.friends_tv,isReward?mContext.getResources().getString(R.string.money) : mContext.getResources().getString(R.string.person));
        helper.setTextColor(R.id.tv_invite_num, mContext.getResources().getColor(R.color.c_1890ff));
        // Rows 0 to 2 hide the text rank and show the medal image, and later rows do the reverse.
        // Both branches set both views so recycled holders show the right one.
        if (helper.getLayoutPosition() < 3) {
            helper.setVisible(R.id.tv_rank,false);
            helper.setVisible(R.id.iv_rank,true);
        } else {
            helper.setVisible(R.id.tv_rank,true);
            helper.setVisible(R.id.iv_rank,false);
        }
        // Only positions 0, 1 and 2 set a medal. The default case leaves iv_rank untouched, since
        // that view is hidden for those rows.
        switch (helper.getLayoutPosition()) {
            case 0:
               helper.setImageResource(R.id.iv_rank, R.mipmap.icon_jin);
                break;
            case 1:
                helper.setImageResource(R.id.iv_rank, R.mipmap.alive_rank_second_icon);
                break;
            case 2:
                helper.setImageResource(R.id.iv_rank, R.mipmap.alive_rank_threed_icon);
                break;
            default:
                break;
        }

    }

}
