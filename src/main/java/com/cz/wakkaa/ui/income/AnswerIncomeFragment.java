/*
 * Drives the answer-income list. It requests pages of 30 through FinanceLogic, using the
 * delegate's marker as the cursor, and hands results tagged R.id.qaRevenues to the delegate. The
 * first load waits until the fragment is both visible and prepared, and runs once; after that,
 * refreshes and further pages come from the delegate's gestures. The Disposable of the latest
 * request is kept so that a refresh can cancel it.
 */
package com.cz.wakkaa.ui.income;

import android.os.Bundle;
import android.text.TextUtils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.QaRevenuesResp;
import com.cz.wakkaa.base.LazyFragment;
import com.cz.wakkaa.logic.FinanceLogic;

import io.reactivex.disposables.Disposable;

public class AnswerIncomeFragment extends LazyFragment<AnswerIncomeDelegate> {
    private FinanceLogic financeLogic;
    private Disposable listRequest;


    public static AnswerIncomeFragment newInstance() {
        AnswerIncomeFragment fragment = new AnswerIncomeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }


    @Override
    protected Class<AnswerIncomeDelegate> getDelegateClass() {
        return AnswerIncomeDelegate.class;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        financeLogic = findLogic(new FinanceLogic(this));
    }

    @Override
    protected void loadData() {
        // This is the lazy-load gate: all three flags must hold. Clearing isFirstVisible
        // afterwards stops later visibility changes from loading again.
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
        // Load-more stays off while the first page is fetched again.
        viewDelegate.answerIncomeAdapter.setEnableLoadMore(false);
        // A page still on its way would arrive after the marker reset and count as the first page.
        if (listRequest != null) {
            listRequest.dispose();
        }
        requestData();
    }


    public void requestData() {
        // The page size is passed as the string "30". The marker is empty for a first page, or the
        // previous response's cursor for later pages.
        listRequest = financeLogic.qaRevenues(viewDelegate.marker,"30");
    }

    @Override
    protected void onSuccess(int flag, Object resultObj, String mErrorCode) {
        super.onSuccess(flag, resultObj, mErrorCode);
        if (flag == R.id.qaRevenues) {
            viewDelegate.hideLoadView();
            final QaRevenuesResp mQaRevenuesResp = (QaRevenuesResp) resultObj;
            viewDelegate.setQaRevenuesResp(mQaRevenuesResp);
        }
    }

    @Override
    protected void onFailure(int flag, Object resultObj, String mErrorCode, String errorMsg) {
        super.onFailure(flag, resultObj, mErrorCode, errorMsg);
        if (flag == R.id.qaRevenues) {
            viewDelegate.hideProgress();
            viewDelegate.showToast(errorMsg);
            // A non-empty marker means a later page failed. The adapter's load-more state reports
            // the failure, and the rows already shown are kept.
            if (!TextUtils.isEmpty(viewDelegate.marker)) {
                viewDelegate.answerIncomeAdapter.loadMoreFail();
                return;
            }
            // A failed first page replaces the screen with an error view. Its retry calls
            // requestData, which still sends the empty marker and so asks for the first page
            // again.
            viewDelegate.showLoadError(errorMsg, v -> {
                viewDelegate.showLoadView();
                requestData();
            });
        }
    }
}
