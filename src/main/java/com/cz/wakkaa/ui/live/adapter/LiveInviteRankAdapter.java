/*
 * Binds the invite ranking list. Each LiveRank row gets a one-based rank number, a circular
 * avatar, a nickname and its count. The colour of the rank text depends on whether the row is
 * among the first three adapter positions.
 */
package com.cz.wakkaa.ui.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveRank;
import com.cz.wakkaa.utils.CommonUtil;

import library.common.framework.image.ImageLoaderFactory;

public class LiveInviteRankAdapter extends BaseQuickAdapter<LiveRank, BaseViewHolder> {
    public LiveInviteRankAdapter() {
        super(R.layout.item_live_invite_rank_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRank item) {
        // Positions 0 to 2 (ranks 1 to 3) use c_333333 and later positions use c_777777. Both
        // branches set the colour because a recycled holder keeps the previous row's colour.
        if (helper.getAdapterPosition() > 2) {
            helper.setTextColor(R.id.tv_rank, CommonUtil.getColor(R.color.c_777777));
        } else {
            helper.setTextColor(R.id.tv_rank, CommonUtil.getColor(R.color.c_333333));
        }
        // The adapter position plus 1 gives the displayed rank, so position 3 shows "4".
        helper.setText(R.id.tv_rank, helper.getAdapterPosition() + 1 + "");
        ImageLoaderFactory.createDefault().displayCircle(mContext,
                helper.getView(R.id.iv_avatar),
                item.user.avatar,
                R.drawable.avatar_default,
                R.drawable.avatar_default);
        helper.setText(R.id.tv_name, item.user.nick);
        helper.setText(R.id.tv_share, String.valueOf(item.num));
    }
}
