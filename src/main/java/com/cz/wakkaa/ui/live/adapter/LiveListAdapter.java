/*
 * Renders each live session as a card with a rounded cover, a start time, a title, a viewer count
 * and a state icon. convert picks a fallback cover from the live type, prefers the real start
 * timestamp over the scheduled time string, and maps liveState codes to icons. Each of these views
 * is written on every bind, so a recycled row keeps no value from the previous session.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.utils.DateUtil;
import com.cz.wakkaa.utils.ImageUtils;

import library.common.util.APKUtils;

public class LiveListAdapter extends BaseQuickAdapter<LiveDetail, BaseViewHolder> {
    public LiveListAdapter() {
        super(R.layout.item_live_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveDetail item) {
        // Both branches overwrite the initial 0. The chosen resource serves as both the
        // placeholder and the error image for the cover.
        int deftRes = 0;
        if(item.type == 5){//音频直播间,背景使用默认封面
            deftRes = R.drawable.default_live_audio_bg;
        }else {//视频直播间
            deftRes = R.drawable.default_live_video_bg;
        }
        // The corner radius is 6dp, converted to pixels for the current screen density.
        ImageUtils.displayRoundedCorners(mContext, item.img, APKUtils.dip2px(mContext, 6), (ImageView) helper.getView(R.id.iv_live), deftRes, deftRes);
        // A realStartAt above 0 is formatted directly. Otherwise startAt is parsed as a string
        // with the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z' and reformatted with the same display
        // pattern.
        if (item.realStartAt > 0) {
            // The display pattern gives month/day, the full weekday name in full-width
            // parentheses, then hour:minute.
            helper.setText(R.id.tv_time, DateUtil.long2str(item.realStartAt, "MM/dd（EEEE）HH:mm"));
        } else {
            helper.setText(R.id.tv_time, DateUtil.formateGrenLocalData(item.startAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MM/dd（EEEE）HH:mm"));
        }
        helper.setText(R.id.tv_title, item.title);
        // The count goes directly before the looked_person_num text. The ll_num container hides
        // when buyNum is 0 or less.
        helper.setText(R.id.tv_num, item.buyNum + mContext.getString(R.string.looked_person_num));
        helper.setVisible(R.id.ll_num, item.buyNum > 0);
        // Only states 1, 2, 4 and 6 set an icon. Any other value clears the state image.
        switch (item.liveState) {
            case 1:
                helper.setImageResource(R.id.iv_state, R.drawable.icon_live_prevue);
                break;
            case 2:
                helper.setImageResource(R.id.iv_state, R.drawable.icon_live_living);
                break;
            case 4:
                helper.setImageResource(R.id.iv_state, R.drawable.icon_live_pause);
                break;
            case 6:
                helper.setImageResource(R.id.iv_state, R.drawable.icon_live_end);
                break;
            default:
                ((ImageView) helper.getView(R.id.iv_state)).setImageDrawable(null);
                break;
        }
    }
}
