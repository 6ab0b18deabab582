/*
 * Shows the live-reward income list as a paged RecyclerView with pull-to-refresh. Each response
 * passed on by LiveIncomeFragment becomes a fresh first page, an empty view or an appended page.
 * The public marker is the paging cursor shared with the fragment. The fragment reads it for each
 * request and resets it on refresh. setRewardRevenuesResp checks it to choose between replacing
 * and appending, then saves the response's cursor.
 */
package com.cz.wakkaa.ui.income;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.RewardRevenuesResp;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.income.adapter.LiveIncomeAdapter;

public class LiveIncomeDelegate extends NoTitleBarDelegate {
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rv)
    public RecyclerView rv;

    public LiveIncomeAdapter liveIncomeAdapter;

    /**
     * Empty means the next response is a first page; otherwise it holds the cursor from the last
     * response.
     */
    public String marker = "";

    @Override
    public void setMode() {
        setDarkMode(getActivity());
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_live_income;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        liveIncomeAdapter = new LiveIncomeAdapter();
        rv.setAdapter(liveIncomeAdapter);
        // Refresh and load-more both go back to the fragment, which owns the request. Refresh
        // starts over from the first page, and load-more continues from marker.
        refreshLayout.setOnRefreshListener(() -> ((LiveIncomeFragment) getFragment()).refreshData());
        liveIncomeAdapter.setOnLoadMoreListener(() -> ((LiveIncomeFragment) getFragment()).requestData(), rv);
        liveIncomeAdapter.setOnItemClickListener((adapter, view, position) -> {

        });
    }


    public void setRewardRevenuesResp(RewardRevenuesResp rewardRevenuesResp) {
        if (TextUtils.isEmpty(marker)) {
            refreshLayout.setRefreshing(false);
            if (rewardRevenuesResp.list != null && rewardRevenuesResp.list.size() > 0) {
                liveIncomeAdapter.setNewData(rewardRevenuesResp.list);
            } else {
                // The empty view's retry goes through refreshData, so the marker is cleared before
                // the first page is requested again.
                showLoadEmpty("您暂时还没有收益～", R.drawable.icon_income_empty, v -> {
                    showLoadView();
                    ((LiveIncomeFragment) getFragment()).refreshData();
                });
            }
        } else {
            liveIncomeAdapter.addData(rewardRevenuesResp.list);
        }
        judgeMore(liveIncomeAdapter, rewardRevenuesResp);
        // This stays after the empty check. Saving the new cursor first would make a first page
        // look like a later one and append it to old rows.
        marker = rewardRevenuesResp.marker;
    }


}
