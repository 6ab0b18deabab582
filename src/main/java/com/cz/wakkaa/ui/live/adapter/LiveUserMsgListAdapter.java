/*
 * Lists a user's live messages as rows of send time and message text, taken from each VLiveMsg's
 * createdAt and payload.text.
 */
package com.cz.wakkaa.ui.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.VLiveMsg;
import com.cz.wakkaa.utils.DateUtil;

public class LiveUserMsgListAdapter extends BaseQuickAdapter<VLiveMsg, BaseViewHolder> {
    public LiveUserMsgListAdapter() {
        super(R.layout.item_user_msg);
    }

    @Override
    public VLiveMsg getItem(int position) {
        return super.getItem(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, VLiveMsg item) {
        // createdAt is formatted as HH:mm only, so messages from different days show no date.
        helper.setText(R.id.tv_time, "" + DateUtil.long2str(item.createdAt, "HH:mm"));
        helper.setText(R.id.tv_content, item.payload.text);
    }
}
