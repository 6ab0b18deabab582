/*
 * Lists saved bank cards with a masked card number and a selection mark, and exposes delete and
 * card-area clicks to the list's owner.
 */
package com.cz.wakkaa.ui.my.withdraw.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.BankInfo;
import com.cz.wakkaa.ui.widget.SwipeItemLayout;

public class BankCardAdapter extends BaseQuickAdapter<BankInfo, BaseViewHolder> {
    /**
     * Compared with each card's id to set the mark; until setSelectedId is called it is null, so
     * no row matches.
     */
    private String id;//选中的银行卡id

    public BankCardAdapter() {
        super(R.layout.item_bank_card);
    }

    public void setSelectedId(String id) {
        this.id = id;
        // Redraws every row so only the newly chosen card shows as selected.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, BankInfo item) {
        helper.setText(R.id.tv_bank_name, item.bankName);
        String n = item.cardNo;
        // Numbers longer than four characters keep only their last four, for example "6222021234"
        // becomes "**** 1234"; shorter or empty values are shown as given.
        if (!TextUtils.isEmpty(item.cardNo) && item.cardNo.length() > 4) {
            n = "**** " + item.cardNo.substring(n.length() - 4);
        }
        helper.setText(R.id.tv_card_no, n);
        ImageView vSelect = helper.getView(R.id.v_select);
        vSelect.setSelected(item.id.equals(id));
        helper.addOnClickListener(R.id.btn_delete);
        helper.addOnClickListener(R.id.v_bank);
        SwipeItemLayout swipeItemLayout = helper.getView(R.id.swipeItemLayout);
        // Closed on every bind so a recycled row does not open already swiped to its delete
        // button.
        swipeItemLayout.close();

    }
}
