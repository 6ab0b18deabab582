/*
 * Binds a ranking list in which the first three rows show gold, silver and copper medal images and
 * later rows show "No.n" text. The value column depends on type, set through setType before
 * binding. Type 1 shows an amount with unit 元, type 2 shows a count with unit 人, and any other
 * type shows the count with unit 条.
 */
package com.cz.wakkaa.ui.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveRank;

import java.text.DecimalFormat;

import library.common.framework.image.ImageLoaderFactory;

public class LiveRankAdapter extends BaseQuickAdapter<LiveRank, BaseViewHolder> {
    public LiveRankAdapter() {
        super(R.layout.item_live_rank_list);
    }

    /**
     * Groups thousands and keeps at most two decimals, so 1234.56 prints as "1,234.56".
     */
    private DecimalFormat df = new DecimalFormat("##,###.##");

    private int type=1;  //1：金额 2：邀请

    /**
     * Only rows bound after this call use the new type, so the adapter must be refreshed for rows
     * already shown.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRank item) {
        if (helper.getAdapterPosition() < 3) {
            // Positions 0, 1 and 2 map to the gold, silver and copper medals. setGone with false
            // hides the rank text and setGone with true shows the medal image.
            helper.setImageResource(R.id.iv_rank, helper.getAdapterPosition() == 0 ? R.drawable.gold_medal : helper.getAdapterPosition() == 1 ? R.drawable.silver_medal : helper.getAdapterPosition() == 2 ? R.drawable.copper_medal : 0);
            helper.setGone(R.id.tv_rank, false);
            helper.setGone(R.id.iv_rank, true);
        }else {
            helper.setGone(R.id.tv_rank, true);
            helper.setGone(R.id.iv_rank, false);
        }
        // The rank text is set even for medal rows, where the view is gone. Position 4 gives
        // "No.5".
        helper.setText(R.id.tv_rank, "No." + (helper.getAdapterPosition() + 1));
        ImageLoaderFactory.createDefault().displayCircle(mContext,
                helper.getView(R.id.iv_avatar),
                item.user.avatar,
                R.drawable.avatar_default,
                R.drawable.avatar_default);
        helper.setText(R.id.tv_name, item.user.nick);

        if (type == 1) {
            // The amount is divided by 100.0 before formatting, so 123456 shows "1,234.56".
            helper.setText(R.id.tv_share, df.format(item.amount / 100.0));
            helper.setText(R.id.tv_unit, "元");
        } else if(type==2){
            helper.setText(R.id.tv_share, String.valueOf(item.num));
            helper.setText(R.id.tv_unit, "人");
        }else {
            helper.setText(R.id.tv_share,  String.valueOf(item.num));
            helper.setText(R.id.tv_unit, "条");
        }
    }
}
