/*
 * Shows past RTC connection records from RtcConnectRecords.RtcUser items, each inflated from
 * item_live_rtc_record_user. Every row shows a circular avatar, the user's name and nickname, and
 * the time the connection ended.
 */
package com.cz.wakkaa.ui.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.RtcConnectRecords;
import com.cz.wakkaa.utils.DateUtil;

import library.common.framework.image.ImageLoaderFactory;

public class LiveRtcRecordAdapter extends BaseQuickAdapter<RtcConnectRecords.RtcUser,BaseViewHolder> {
    public LiveRtcRecordAdapter(){
        super(R.layout.item_live_rtc_record_user);
    }

    /**
     * Only delegates to the base class and returns the item at that position.
     */
    @Override
    public RtcConnectRecords.RtcUser getItem(int position) {
        return super.getItem(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, RtcConnectRecords.RtcUser item) {

        ImageLoaderFactory.createDefault().displayCircle(mContext,
                helper.getView(R.id.iv_avatar),
                item.user.avatar,
                R.drawable.avatar_default,
                R.drawable.avatar_default);
        helper.setText(R.id.tv_name,item.user.name);
        helper.setText(R.id.tv_nick,item.user.nick);
        // endedAt is a long timestamp, shown as year-month-day hour:minute.
        helper.setText(R.id.tv_endTime,DateUtil.long2str(item.endedAt,"yyyy-MM-dd HH:mm"));
    }
}
