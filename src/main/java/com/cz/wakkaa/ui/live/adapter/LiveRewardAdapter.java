package com.cz.wakkaa.ui.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;

/**
 * Preset reward amounts (whole yuan, as strings) in the reward dialog; one of them may be selected.
 */
public class LiveRewardAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int selectPosition = -1;

    public LiveRewardAdapter() {
        super(R.layout.item_live_reward);
    }

    /**
     * -1 clears the selection (a typed amount is used instead).
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The selected preset, or "0" when none is selected.
     */
    public String getSelectItem() {
        if (selectPosition < 0 || selectPosition >= getData().size()) {
            return "0";
        }
        return getData().get(selectPosition);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_amount, String.format(mContext.getString(R.string.reward_flower_unit), item));
        helper.getView(R.id.tv_amount).setSelected(helper.getAdapterPosition() == selectPosition);
    }
}
