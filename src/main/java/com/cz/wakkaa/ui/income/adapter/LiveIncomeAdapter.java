/*
 * Binds each reward revenue record to a list row: rounded cover, intro, title, buyer count, price,
 * rewarding-user count and reward revenue. Live type 5 switches both the default cover, to the
 * audio background, and the state icon. Every other type uses the video background and the vlive
 * icon.
 */
package com.cz.wakkaa.ui.income.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.RewardRevenues;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.utils.DecimalUtils;
import com.cz.wakkaa.utils.ImageUtils;

import library.common.util.APKUtils;

public class LiveIncomeAdapter extends BaseQuickAdapter<RewardRevenues, BaseViewHolder> {

    public LiveIncomeAdapter() {
        super(R.layout.item_live_income);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardRevenues item) {
        LiveDetail live = item.live;
        int defaultCover = R.drawable.default_live_video_bg;
        if (live.type == 5) {
            defaultCover = R.drawable.default_live_audio_bg;
        }
        // The same default cover is used both as placeholder and as error image, with corners of
        // 6dp converted to pixels.
        ImageUtils.displayRoundedCorners(mContext, live.img, APKUtils.dip2px(mContext, 6), (ImageView) helper.getView(R.id.iv_live), defaultCover, defaultCover);

        helper.setText(R.id.tv_time, live.intro);
        helper.setText(R.id.tv_title, live.title);
        helper.setText(R.id.tv_num, live.buyNum + mContext.getString(R.string.finance_looked_person_num));

        // A null or non-positive price shows the free label, so 0 or null gives that label. A
        // price of 9.9 is rounded and put into the money-unit format instead.
        String price = live.price == null || live.price <= 0 ?
                mContext.getString(R.string.create_live_free) :
                mContext.getString(R.string.finance_money_unit, DecimalUtils.round(live.price));
        helper.setText(R.id.tv_amount, price);

        // Concatenating with an empty string keeps the int from being read as a string resource
        // id.
        helper.setText(R.id.tv_sales, "" + item.usersNum);
        helper.setText(R.id.tv_reward_revenue, mContext.getString(R.string.finance_money_unit, DecimalUtils.round(item.revenue)));

        if (live.type != 5) {
            helper.setImageResource(R.id.iv_state, R.drawable.icon_course_vlive);
        } else {
            helper.setImageResource(R.id.iv_state, R.drawable.icon_course_alive);
        }
    }
}
