/*
 * Shows live room admins as rows with a nickname and a circular avatar, inflated from
 * item_live_admin_user for each LiveAdminBean. Taps on the delete text go to the item child click
 * listener that the caller registers on the adapter.
 */
package com.cz.wakkaa.ui.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveAdminBean;

import library.common.framework.image.ImageLoaderFactory;

public class LiveAdminAdapter extends BaseQuickAdapter<LiveAdminBean, BaseViewHolder> {
    public LiveAdminAdapter(){
        super(R.layout.item_live_admin_user);
    }

    /**
     * Only delegates to the base class and returns the bean at that position in the data list.
     */
    @Override
    public LiveAdminBean getItem(int position) {
        return super.getItem(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveAdminBean item) {
        helper.setText(R.id.tv_name, item.getNick());
        ImageLoaderFactory.createDefault().displayCircle(mContext,
                helper.getView(R.id.iv_avatar),
                item.getAvatar(),
                R.drawable.avatar_default,
                R.drawable.avatar_default );
        // Registers tv_delete so a tap on it reaches the child click listener together with this
        // row's position.
        helper.addOnClickListener(R.id.tv_delete);
    }
}
