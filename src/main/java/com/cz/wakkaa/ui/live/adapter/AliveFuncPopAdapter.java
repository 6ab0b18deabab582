/*
 * Binds popup function items with an icon, a name and a colour chosen by the item's blue flag.
 * Unlike the other adapters, a tap reports the item's type rather than its position, so the
 * listener sees the same value even if the list is reordered.
 */
package com.cz.wakkaa.ui.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AliveFuncPopBean;

public class AliveFuncPopAdapter extends BaseQuickAdapter<AliveFuncPopBean, BaseViewHolder> {
    private IOnItemClickListener mListener;

    public AliveFuncPopAdapter() {
        super(R.layout.item_text_up_img);
    }

    @Override
    protected void convert(BaseViewHolder helper, AliveFuncPopBean item) {
        helper.itemView.setOnClickListener(view -> {
            mListener.OnClick(item.getType());
        });
        // The icon is set as the view's background resource, not its image source.
        helper.setBackgroundRes(R.id.img_iv,item.getIconRes());
        helper.setTextColor(R.id.name_tv,item.isBlue()?mContext.getResources().getColor(R.color.c_1890ff):mContext.getResources().getColor(R.color.c_666666));
        helper.setText(R.id.name_tv,item.getName());
    }

    public interface IOnItemClickListener {
        void OnClick(int type);
    }

    public void setIOnItemClickListener(IOnItemClickListener listener) {
        this.mListener = listener;
    }

}
