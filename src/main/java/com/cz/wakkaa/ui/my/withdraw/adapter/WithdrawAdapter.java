/*
 * Renders withdrawal records under month headers and styles each row by its numeric state.
 * createdAt is a numeric string passed to Long.parseLong, so a non-numeric value throws while a
 * row binds. A header is decided by comparing a record with the one above it in getData(), so the
 * list must already be sorted for the grouping to make sense.
 */
package com.cz.wakkaa.ui.my.withdraw.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.WithdrawInfo;
import com.cz.wakkaa.utils.DateUtil;
import com.cz.wakkaa.utils.DecimalUtils;

import java.util.Date;

public class WithdrawAdapter extends BaseQuickAdapter<WithdrawInfo, BaseViewHolder> {


    public WithdrawAdapter() {
        super(R.layout.item_withdraw);
    }
    @Override
    protected void convert(BaseViewHolder holder, WithdrawInfo item) {
        String date = DateUtil.long2str(Long.parseLong(item.createdAt), "MM月");
        int pos = holder.getAdapterPosition();
        // Month of the row above; headers are grouped by comparing against it.
        String preDate = pos > 0 && pos <= getData().size() ? DateUtil.long2str(Long.parseLong(getData().get(pos - 1).createdAt), "MM月") : null;
        // The month header shows on position 0 and wherever the month differs from the row above.
        if (date.equals(preDate)&& holder.getAdapterPosition()!=0){
            // setGone removes the header so rows after the first in a month take no header space.
            holder.setGone(R.id.tv_date, false);
        }else{
            // Comparing yyyy-MM stops a record from the same month of an earlier year from being
            // labelled as this month; for example, a record from March shown in May gets its MM月
            // text rather than "本月".
            if (DateUtil.long2str(Long.parseLong(item.createdAt), "yyyy-MM").equals(DateUtil.date2Str(new Date(), "yyyy-MM"))) {
                holder.setText(R.id.tv_date, "本月");
            } else {
                holder.setText(R.id.tv_date, date);
            }
            // Set visible explicitly because a recycled holder may have had its header removed by
            // an earlier bind.
            holder.setVisible(R.id.tv_date, true);
        }
        // State 4 marks a failed withdrawal returned to balance, and it changes the title, amount
        // colour and icon together.
        holder.setText(R.id.tv_name, item.state==4?"提现失败-退回余额":"收益提现");
        holder.setText(R.id.tv_amount, "-" + mContext.getString(R.string.finance_money_unit, DecimalUtils.round(item.amount)));
        holder.setTextColor(R.id.tv_amount, item.state==4? mContext.getResources().getColor(R.color.c_f42012) :  mContext.getResources().getColor(R.color.c_fb5b00));
        holder.setText(R.id.tv_time, DateUtil.long2str(Long.parseLong(item.createdAt), "MM-dd HH:mm"));
        holder.setImageResource(R.id.iv_icon, item.state==4?R.drawable.icon_item_income :R.drawable.icon_wallet);
        // States 1 and 5 share the verify icon and 2 and 6 share the wait icon; any other state
        // sets no image, so a recycled row keeps its previous state icon.
        switch (item.state){
            case 1:
                holder.setImageResource(R.id.iv_state, R.drawable.icon_withdraw_verify);
                break;
            case 2:
                holder.setImageResource(R.id.iv_state, R.drawable.icon_withdraw_wait);
                break;
            case 3:
                holder.setImageResource(R.id.iv_state, R.drawable.icon_withdraw_complete);
                break;
            case 4:
                holder.setImageResource(R.id.iv_state, R.drawable.icon_withdraw_refuse);
                break;
            case 5:
                holder.setImageResource(R.id.iv_state, R.drawable.icon_withdraw_verify);
                break;
            case 6:
                holder.setImageResource(R.id.iv_state, R.drawable.icon_withdraw_wait);
                break;

        }

    }

}
