/*
 * Shows the answer-income list as a paged RecyclerView with pull-to-refresh, and turns each
 * response passed on by AnswerIncomeFragment into a fresh first page, an empty view or an appended
 * page. The public marker field is the paging cursor shared with the fragment. The fragment reads
 * it to build each request and resets it to empty on refresh. setQaRevenuesResp reads it to choose
 * between replacing and appending, then stores the response's marker for the next request.
 */
package com.cz.wakkaa.ui.income;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.QaRevenues;
import com.cz.wakkaa.api.finance.bean.QaRevenuesResp;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.home.AQDetailActivity;
import com.cz.wakkaa.ui.income.adapter.AnswerIncomeAdapter;

public class AnswerIncomeDelegate extends NoTitleBarDelegate {
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rv)
    public RecyclerView rv;

    public AnswerIncomeAdapter answerIncomeAdapter;

    /**
     * Empty means the next response is treated as a first page; otherwise it holds the cursor
     * returned with the last response.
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
        answerIncomeAdapter = new AnswerIncomeAdapter();
        rv.setAdapter(answerIncomeAdapter);
        // Both gestures call back into the fragment, which owns the request. Pull-to-refresh
        // restarts from the first page, and load-more continues from the current marker.
        refreshLayout.setOnRefreshListener(() -> ((AnswerIncomeFragment) getFragment()).refreshData());
        answerIncomeAdapter.setOnLoadMoreListener(() -> ((AnswerIncomeFragment) getFragment()).requestData(), rv);
        answerIncomeAdapter.setOnItemClickListener((adapter, view, position) -> {
            QaRevenues qaRevenues = answerIncomeAdapter.getItem(position);
            // Rows with no question are ignored, because the detail screen is opened by the
            // question's id.
            if (qaRevenues != null && qaRevenues.question != null){
                AQDetailActivity.start(getActivity(), qaRevenues.question.id);
            }
        });
    }


    public void setQaRevenuesResp(QaRevenuesResp mQaRevenuesResp) {
        if (TextUtils.isEmpty(marker)) {
            refreshLayout.setRefreshing(false);
            if (mQaRevenuesResp.list != null && mQaRevenuesResp.list.size() > 0) {
                answerIncomeAdapter.setNewData(mQaRevenuesResp.list);
            } else {
                // The retry on the empty view goes through refreshData, so the marker is reset and
                // the first page is fetched again.
                showLoadEmpty("您暂时还没有收益～", R.drawable.icon_income_empty, v -> {
                    showLoadView();
                    ((AnswerIncomeFragment) getFragment()).refreshData();
                });
            }
        } else {
            answerIncomeAdapter.addData(mQaRevenuesResp.list);
        }
        judgeMore(answerIncomeAdapter, mQaRevenuesResp);
        // This runs last, after the empty-marker check. Storing it first would make a first page
        // look like a later one, so it would be appended instead of replacing the list.
        marker = mQaRevenuesResp.marker;
    }
}
