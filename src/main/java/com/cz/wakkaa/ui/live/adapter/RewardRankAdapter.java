/*
 * Binds reward ranking rows so that the top rows get a medal badge and a circular avatar and the
 * remaining rows are blanked. setPortrait sets how many rows count as top, and convert reads that
 * flag on every bind.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveRank;

import library.common.framework.image.ImageLoaderFactory;

public class RewardRankAdapter extends BaseQuickAdapter<LiveRank, BaseViewHolder> {
    boolean isPortrait = false;

    public RewardRankAdapter() {
        super(R.layout.item_reward_rank);
    }

    public void setPortrait(boolean portrait) {
        this.isPortrait = portrait;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRank item) {
        // Portrait treats positions 0 to 2 as top rows and landscape treats 0 to 4. In landscape,
        // positions 3 and 4 load an avatar and get the third medal as background, but the badge
        // stays hidden because only positions below 3 show it.
        if (helper.getAdapterPosition() < (isPortrait ? 3: 5)) {
            helper.setBackgroundRes(R.id.tv_rank, getPicRes(helper.getAdapterPosition()));
            helper.setVisible(R.id.tv_rank, helper.getAdapterPosition() < 3);
            ImageLoaderFactory.createDefault().displayCircle(mContext, (ImageView) helper.getView(R.id.iv_avatar), item.user.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
        } else {
            // A recycled row may still hold a badge or an avatar from an earlier bind, so both are
            // cleared here.
            helper.setVisible(R.id.tv_rank, false);
            ((ImageView) helper.getView(R.id.iv_avatar)).setImageDrawable(null);
        }
    }

    private int getPicRes(int position) {
        if (position == 0) {
            return R.drawable.rank_one_icon;
        } else if (position == 1) {
            return R.drawable.rank_two_icon;
        } else {
            return R.drawable.rank_three_icon;
        }
    }
}
