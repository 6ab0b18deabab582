/*
 * Binds gift chat messages into a list of at most three rows. Each row shows a circular avatar,
 * the sender's name and the gift amount. BaseQuickAdapter inflates gift_item_layout for every row
 * and calls convert with the matching LiveChatMsg.
 */
package com.cz.wakkaa.ui.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveChatMsg;

import java.text.DecimalFormat;

import library.common.framework.image.ImageLoaderFactory;

public class GiftAdapter extends BaseQuickAdapter<LiveChatMsg, BaseViewHolder> {

    public GiftAdapter() {
        super(R.layout.gift_item_layout);
    }

    /**
     * Groups thousands and keeps up to two decimals, so 1234.56 prints as "1,234.56" and 15.0 as
     * "15".
     */
    private DecimalFormat df = new DecimalFormat("#,###.##");

    @Override
    public int getItemCount() {
        // Caps the row count at three: five messages show only the first three in the data list,
        // and fewer than three show all.
        return Math.min(super.getItemCount(), 3);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveChatMsg item) {
        ImageLoaderFactory.createDefault().displayCircle(mContext,
                helper.getView(R.id.iv_avatar),
                item.avatar,
                R.drawable.avatar_default,
                R.drawable.avatar_default);
        helper.setText(R.id.tv_name, item.name);
        // amount is divided by 100.0 before formatting, so 150 becomes "1.5", which fills the
        // placeholder in reward_flower_unit.
        helper.setText(R.id.tv_gift, String.format(mContext.getString(R.string.reward_flower_unit), df.format(item.amount / 100.0)));
    }
}
