/*
 * Shows live setting options as tiles with an icon and a name. The constructor flag chooses
 * between the portrait and landscape layouts. Row taps are forwarded as layout positions to an
 * IOnItemClickListener, which has to be set through setIOnItemClickListener before any row is
 * tapped.
 */
package com.cz.wakkaa.ui.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveSettingBean;

public class LiveSettingAdapter extends BaseQuickAdapter<LiveSettingBean, BaseViewHolder> {

    public LiveSettingAdapter(boolean isLandScape) {
        super(isLandScape ? R.layout.item_live_setting_l : R.layout.item_live_setting);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final LiveSettingBean item) {
        // The position is read when the click happens, so it reflects the row's current place even
        // after items move.
        helper.itemView.setOnClickListener(view -> mListener.OnClick(helper.getLayoutPosition()));
        // Position 0 gets the black border and every other position gets the red one.
        helper.setBackgroundRes(R.id.content_ll, helper.getLayoutPosition() != 0 ?
                R.drawable.border_red_radius : R.drawable.border_black_radius);
        // isSelect chooses between the selected and normal resources for both the icon and the
        // name colour.
        helper.setBackgroundRes(R.id.iv, item.isSelect ? item.selectRes : item.res);
        helper.setText(R.id.name_tv, item.name);
        helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(item.isSelect ? item.selectColor : item.colorRes));
    }

    private IOnItemClickListener mListener;

    /**
     * Callback that receives the tapped row's layout position.
     */
    public interface IOnItemClickListener {
        void OnClick(int pisition);
    }

    public void setIOnItemClickListener(IOnItemClickListener listener) {
        this.mListener = listener;
    }
}
