/*
 * Shows the withdrawal history as a swipe-to-refresh list. Its refresh, load-more and empty-retry
 * actions call back into the host WithdrawListActivity, which feeds each page back through
 * setWithdrawsResp. The public marker holds the paging cursor: an empty value means the next
 * response is a first page and replaces the list, and any other value means the response is
 * appended.
 */
package com.cz.wakkaa.ui.my.withdraw;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.WithdrawInfo;
import com.cz.wakkaa.api.finance.bean.WithdrawsResp;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.ui.my.withdraw.adapter.WithdrawAdapter;

public class WithdrawListDelegate extends CommonTitleBarDelegate {
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.rv)
    RecyclerView rv;
    WithdrawAdapter withdrawAdapter;
    public String marker = "";

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_withdraw_list;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("提现记录");
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        withdrawAdapter = new WithdrawAdapter();
        rv.setAdapter(withdrawAdapter);
        // Both listeners cast getActivity() to WithdrawListActivity, so this delegate only works
        // when hosted by that activity.
        swipeRefresh.setOnRefreshListener(() -> ((WithdrawListActivity) getActivity()).refreshData());
        withdrawAdapter.setOnLoadMoreListener(() -> ((WithdrawListActivity) getActivity()).requestData(), rv);
        withdrawAdapter.setOnItemClickListener((quickAdapter, itemView, position) -> {
            WithdrawInfo item = withdrawAdapter.getItem(position);
            // Tapping a row opens the detail screen for that record's id.
            WithdrawDetailActivity.start(getActivity(),item.id );
        });

    }

    public void setWithdrawsResp(WithdrawsResp withdrawsResp) {


        // A first page stops the refresh spinner and then shows either the empty view, whose retry
        // calls refreshData, or the new list.
        if (TextUtils.isEmpty(marker)) {
            swipeRefresh.setRefreshing(false);
            if (withdrawsResp.list == null || withdrawsResp.list.size() <= 0) {
                showLoadEmpty("您还没有提现记录～", R.drawable.icon_withdraw_empty, view -> {
                    showLoadView();
                    ((WithdrawListActivity) getActivity()).refreshData();
                });
            }else {
                withdrawAdapter.setNewData(withdrawsResp.list);
            }
        }else{
            // A later page is appended, with no check on the list or the spinner.
            withdrawAdapter.addData(withdrawsResp.list);
        }
        // The marker is replaced only after judgeMore runs, so the next load-more uses the cursor
        // this page returned; a null or empty returned marker makes the next response count as a
        // first page again.
        judgeMore(withdrawAdapter, withdrawsResp);
        marker = withdrawsResp.marker;

    }

}
