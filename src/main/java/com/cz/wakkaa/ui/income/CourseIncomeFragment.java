/*
 * Drives the course-income list. It requests pages of 30 through FinanceLogic, with the delegate's
 * marker as cursor, and hands results tagged R.id.courseRevenues to the delegate. Loading is lazy:
 * the first request happens once the fragment is visible and prepared. Later requests come from
 * the delegate's refresh and load-more gestures. The latest request's Disposable is kept so that a
 * refresh can cancel it.
 */
package com.cz.wakkaa.ui.income;

import android.os.Bundle;
import android.text.TextUtils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.CourseRevenuesResp;
import com.cz.wakkaa.base.LazyFragment;
import com.cz.wakkaa.logic.FinanceLogic;

import io.reactivex.disposables.Disposable;

public class CourseIncomeFragment extends LazyFragment<CourseIncomeDelegate> {
    private FinanceLogic financeLogic;
    private Disposable listRequest;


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
        // This also tries the first load straight away. The gate in loadData still blocks it
        // unless the fragment is visible and prepared, so the initial load happens at most once.
        loadData();
    }

    @Override
    protected void loadData() {
        // All three flags must hold. Clearing isFirstVisible afterwards keeps later calls from
        // loading again.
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
        viewDelegate.marker = "";
        // Load-more is disabled while the list restarts from the first page.
        viewDelegate.adapter.setEnableLoadMore(false);
        // A page still on its way would arrive after the marker reset and count as the first page.
        if (listRequest != null) {
            listRequest.dispose();
        }
        requestData();
    }

    public void requestData() {

        // "30" is the page size. The marker is empty for the first page, or the cursor from the
        // previous response.
        listRequest = financeLogic.courseRevenues(viewDelegate.marker,"30");
    }

    @Override
    protected void onSuccess(int flag, Object resultObj, String mErrorCode) {
        super.onSuccess(flag, resultObj, mErrorCode);
        if (flag == R.id.courseRevenues) {
            viewDelegate.hideLoadView();
            final CourseRevenuesResp courseRevenuesResp = (CourseRevenuesResp) resultObj;
            viewDelegate.setCourseRevenuesResp(courseRevenuesResp);
        }
    }

    @Override
    protected void onFailure(int flag, Object resultObj, String mErrorCode, String errorMsg) {
        super.onFailure(flag, resultObj, mErrorCode, errorMsg);
        if (flag == R.id.courseRevenues) {
            viewDelegate.hideProgress();
            viewDelegate.showToast(errorMsg);
            // A non-empty marker means a later page failed. Only the adapter's load-more state
            // shows the failure, and the existing rows remain.
            if (!TextUtils.isEmpty(viewDelegate.marker)) {
                viewDelegate.adapter.loadMoreFail();
                return;
            }
            // A failed first page shows an error view. Its retry calls requestData with the
            // still-empty marker, which requests the first page again.
            viewDelegate.showLoadError(errorMsg, v -> {
                viewDelegate.showLoadView();
                requestData();
            });
        }
    }
}
