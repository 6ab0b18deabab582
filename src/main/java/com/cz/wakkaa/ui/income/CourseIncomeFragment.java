package com.cz.wakkaa.ui.income;

import android.os.Bundle;
import android.text.TextUtils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.CourseRevenuesResp;
import com.cz.wakkaa.base.LazyFragment;
import com.cz.wakkaa.logic.FinanceLogic;

/**
 * Loads the course revenue list lazily when the tab is first prepared and visible.
 */
public class CourseIncomeFragment extends LazyFragment<CourseIncomeDelegate> {
    private FinanceLogic financeLogic;
    private boolean loading;
    private boolean refreshPending;


    public static CourseIncomeFragment newInstance() {
        CourseIncomeFragment fragment = new CourseIncomeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }


    @Override
    protected Class<CourseIncomeDelegate> getDelegateClass() {
        return CourseIncomeDelegate.class;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        financeLogic = findLogic(new FinanceLogic(this));
        // Also tries the first load at creation. The guard in loadData makes this do nothing
        // unless the tab is already visible and prepared.
        loadData();
    }

    @Override
    protected void loadData() {
        // Runs at most once, because isFirstVisible is cleared after the first load.
        if (!isVisible || !isPrepared || !isFirstVisible) {
            return;
        }
        viewDelegate.showLoadView();
        refreshData();
        isFirstVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void refreshData() {
        // An empty cursor makes the response replace the current list.
        viewDelegate.marker = "";
        // Load-more is disabled so scrolling can't send a page request alongside the refresh.
        viewDelegate.adapter.setEnableLoadMore(false);
        if (loading) {
            refreshPending = true;
            return;
        }
        requestData();
    }

    public void requestData() {

        // Page size 30, sent as a string. The marker selects the page.
        loading = true;
        financeLogic.courseRevenues(viewDelegate.marker,"30");
    }

    @Override
    protected void onSuccess(int flag, Object resultObj, String mErrorCode) {
        super.onSuccess(flag, resultObj, mErrorCode);
        // Only the course revenue flag is handled, because the callbacks serve every request of
        // the logic.
        if (flag == R.id.courseRevenues) {
            loading = false;
            if (refreshPending) {
                refreshPending = false;
                requestData();
                return;
            }
            viewDelegate.hideLoadView();
            final CourseRevenuesResp courseRevenuesResp = (CourseRevenuesResp) resultObj;
            viewDelegate.setCourseRevenuesResp(courseRevenuesResp);
        }
    }

    @Override
    protected void onFailure(int flag, Object resultObj, String mErrorCode, String errorMsg) {
        super.onFailure(flag, resultObj, mErrorCode, errorMsg);
        if (flag == R.id.courseRevenues) {
            loading = false;
            if (refreshPending) {
                refreshPending = false;
                requestData();
                return;
            }
            viewDelegate.hideProgress();
            viewDelegate.showToast(errorMsg);
            if (!TextUtils.isEmpty(viewDelegate.marker)) {
                viewDelegate.adapter.loadMoreFail();
                return;
            }
            viewDelegate.showLoadError(errorMsg, v -> {
                viewDelegate.showLoadView();
                // A retry reuses the unchanged marker, so it fetches the page that failed.
                requestData();
            });
        }
    }
}
