/*
 * Binds bottom function items as rows with a left icon and a name, using the selected or
 * unselected icon and colour from each item's flag. A tap reports the row's layout position to the
 * listener. setIOnItemClickListener must be called before any row is tapped, since the click calls
 * mListener with no null check.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AliveBottomFuncBean;

public class AliveBottomFuncAdapter extends BaseQuickAdapter<AliveBottomFuncBean, BaseViewHolder> {
    private IOnItemClickListener mListener;

    public AliveBottomFuncAdapter() {
        super(R.layout.item_bottom_func);
    }

    @Override
    protected void convert(BaseViewHolder helper, AliveBottomFuncBean item) {
        helper.itemView.setOnClickListener(view -> {
            mListener.OnClick(helper.getLayoutPosition());
        });
        // The item's selected flag picks both the drawable here and the text colour below.
        Drawable drawable = mContext.getResources().getDrawable(item.isSelected() ? item.getSelectRes() : item.getUnSelectRes());
        ((TextView) helper.getView(R.id.name_tv)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        helper.setText(R.id.name_tv, item.getName());
        helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(item.isSelected() ? R.color.c_1890ff : R.color.c_999999));
    }

    public interface IOnItemClickListener {
        void OnClick(int position);
    }

    public void setIOnItemClickListener(IOnItemClickListener listener) {
        this.mListener = listener;
    }

}
