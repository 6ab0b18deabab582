/*
 * Shows one invoice image per string item, loaded through ImageUtils, with a per-row delete
 * control that is visible only while edit mode is on.
 */
package com.cz.wakkaa.ui.my.withdraw.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.utils.ImageUtils;

public class InvoiceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public boolean isEditMode = false;

    public InvoiceAdapter() {
        super(R.layout.item_invoice);
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        // Redraws all rows so each delete control follows the new mode at once.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        ImageUtils.display(mContext, item, ((ImageView) holder.getView(R.id.iv_invoice)));
        // Delete clicks go to the adapter's child click listener rather than the row click.
        holder.addOnClickListener(R.id.v_delete);
        holder.setVisible(R.id.v_delete, isEditMode);
    }
}
