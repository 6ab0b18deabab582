/*
 * Lists account type names one string per row, reusing the region row layout and writing each
 * string into its name text.
 */
package com.cz.wakkaa.ui.my.withdraw.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;

public class AccountTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public AccountTypeAdapter() {
        super(R.layout.item_region);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_region_name, item);
    }
}
