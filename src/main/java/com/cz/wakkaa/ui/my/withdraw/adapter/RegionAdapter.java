/*
 * Lists RegionInfo entries one row each in the shared region layout; only the name field is shown,
 * and clicks are handled by the adapter's owner.
 */
package com.cz.wakkaa.ui.my.withdraw.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.RegionInfo;

public class RegionAdapter extends BaseQuickAdapter<RegionInfo, BaseViewHolder> {

    public RegionAdapter() {
        super(R.layout.item_region);
    }

    @Override
    protected void convert(BaseViewHolder helper, RegionInfo item) {
        helper.setText(R.id.tv_region_name, item.name);
    }
}
