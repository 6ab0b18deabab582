/*
 * Shows the course-income list as a paged RecyclerView with pull-to-refresh, turning each response
 * passed on by CourseIncomeFragment into a fresh first page, an empty view or an appended page.
 * The public marker is the paging cursor shared with the fragment. The fragment reads it for each
 * request and clears it on refresh. setCourseRevenuesResp uses it to choose between replacing and
 * appending, then stores the response's cursor.
 */
package com.cz.wakkaa.ui.income;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.CourseRevenuesResp;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.income.adapter.CourseIncomeAdapter;

public class CourseIncomeDelegate extends NoTitleBarDelegate {
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rv)
    public RecyclerView rv;

    public CourseIncomeAdapter adapter;

    /**
     * Empty means the next response counts as a first page; otherwise it is the cursor from the
     * last response.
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
        adapter = new CourseIncomeAdapter();
        rv.setAdapter(adapter);
        // Refresh and load-more both go through the fragment: refresh restarts from the first
        // page, and load-more continues from marker.
        refreshLayout.setOnRefreshListener(() -> ((CourseIncomeFragment) getFragment()).refreshData());
        adapter.setOnLoadMoreListener(() -> ((CourseIncomeFragment) getFragment()).requestData(), rv);

    }


    public void setCourseRevenuesResp(CourseRevenuesResp courseRevenuesResp) {
        if (TextUtils.isEmpty(marker)) {
            refreshLayout.setRefreshing(false);
            if (courseRevenuesResp.list != null && courseRevenuesResp.list.size() > 0) {
                adapter.setNewData(courseRevenuesResp.list);
            } else {
                // Retrying from the empty view resets the marker through refreshData before
                // requesting again.
                showLoadEmpty("您暂时还没有收益～", R.drawable.icon_income_empty, v -> {
                    showLoadView();
                    ((CourseIncomeFragment) getFragment()).refreshData();
                });
            }
        } else {
            adapter.addData(courseRevenuesResp.list);
        }
        judgeMore(adapter, courseRevenuesResp);
        // This is assigned only after the empty check above has chosen between replace and append.
        // Moving it earlier would append the first page.
        marker = courseRevenuesResp.marker;
    }
}
