/*
 * Binds ranking rows numbered from four upward, one per LiveRank. Each row shows a rank number, a
 * circular avatar, a nickname and a value whose label and unit depend on type, which setType sets
 * before binding. Type 1 shows invite counts, type 2 shows reward amounts, and any other type
 * shows only a formatted count.
 */
package com.cz.wakkaa.ui.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveRank;
import com.cz.wakkaa.utils.CommonUtil;

import java.text.DecimalFormat;

import library.common.framework.image.ImageLoaderFactory;

public class LiveNewRankAdapter extends BaseQuickAdapter<LiveRank, BaseViewHolder> {
    public LiveNewRankAdapter() {
        super(R.layout.item_new_live_rank_list);
    }

    /**
     * Groups thousands and keeps at most two decimals, so 1234.56 prints as "1,234.56".
     */
    private DecimalFormat df = new DecimalFormat("##,###.##");

    private int type=1;  //1：邀请 2：打赏

    /**
     * Only rows bound after this call use the new type. Rows already on screen change once they
     * are rebound, for example after notifyDataSetChanged.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRank item) {
        // Adapter position 0 shows "4" and position 1 shows "5".
        helper.setText(R.id.tv_rank, String.valueOf(helper.getAdapterPosition() + 4));
        ImageLoaderFactory.createDefault().displayCircle(mContext,
                helper.getView(R.id.iv_avatar),
                item.user.avatar,
                R.drawable.avatar_default,
                R.drawable.avatar_default);
        helper.setText(R.id.tv_name, item.user.nick);

        if (type == 1) {
            helper.setText(R.id.tv_dashang, CommonUtil.getString(R.string.share_invite));
            helper.setText(R.id.tv_share, String.valueOf(item.num));
            helper.setText(R.id.tv_yuan, CommonUtil.getString(R.string.share_ren));
        } else if (type == 2) {
            helper.setText(R.id.tv_dashang, CommonUtil.getString(R.string.reward_amount));
            // amount is parsed as a float and divided by 100 before formatting, so 5000 becomes
            // "50".
            helper.setText(R.id.tv_share, df.format(Float.parseFloat(item.amount + "") / 100 ));
            helper.setText(R.id.tv_yuan, CommonUtil.getString(R.string.reward_yuan));
        }else {
            // This branch fills only tv_share with send_num and num. The label and unit views keep
            // whatever text they already held.
            helper.setText(R.id.tv_share, String.format(CommonUtil.getString(R.string.send_num), item.num));
        }
    }
}
