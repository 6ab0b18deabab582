/*
 * Lists top ranking entries for a live detail share view, with rank number, nickname, a
 * Glide-loaded avatar and the entry's count. getItemCount limits the list to three rows, and
 * convert derives each rank from the row's layout position.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveRank;

public class LiveDetailShareAdapter extends BaseQuickAdapter<LiveRank, BaseViewHolder> {
    public LiveDetailShareAdapter() {
        super(R.layout.item_live_share_rank);
    }

    @Override
    public LiveRank getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getItemCount() {
        // Returns the data size when it is below three and three otherwise, so 7 entries give 3
        // rows and 2 entries give 2.
        return getData().size() < 3?getData().size():3;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRank item) {
        helper.setText(R.id.tv_name, item.user.nick);
        // Layout position is zero-based, so adding 1 before concatenating with "" turns position 0
        // into the text "1".
        helper.setText(R.id.tv_rank, helper.getLayoutPosition() + 1 + "");
        Glide.with(mContext).load(item.user.avatar).into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_invite_num, item.num + "");
    }

}
