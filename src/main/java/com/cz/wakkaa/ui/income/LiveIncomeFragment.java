/*
 * Drives the live-reward income list. It requests pages of 30 through FinanceLogic, using the
 * delegate's marker as cursor, and passes results tagged R.id.rewardRevenues to the delegate. The
 * first load waits until the fragment is visible and prepared, and happens once. Later loads come
 * from the delegate's refresh and load-more gestures. The Disposable of the latest request is kept
 * so that a refresh can cancel it.
 */
package com.cz.wakkaa.ui.income;

import android.os.Bundle;
import android.text.TextUtils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.RewardRevenuesResp;
import com.cz.wakkaa.base.LazyFragment;
import com.cz.wakkaa.logic.FinanceLogic;

import io.reactivex.disposables.Disposable;

public class LiveIncomeFragment extends LazyFragment<LiveIncomeDelegate> {
    private FinanceLogic financeLogic;
    private Disposable listRequest;


    public static LiveIncomeFragment newInstance() {
        LiveIncomeFragment fragment = new LiveIncomeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }


    @Override
    protected Class<LiveIncomeDelegate> getDelegateClass() {
        return LiveIncomeDelegate.class;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        financeLogic = findLogic(new FinanceLogic(this));
    }

    @Override
    protected void loadData() {
        // This is the lazy-load gate: visible, prepared and first-visible must all hold. Clearing
        // isFirstVisible afterwards prevents a repeat load.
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
        // Load-more is switched off while the first page is requested again.
        viewDelegate.liveIncomeAdapter.setEnableLoadMore(false);
        // A page still on its way would arrive after the marker reset and count as the first page.
        if (listRequest != null) {
            listRequest.dispose();
        }
        requestData();
    }

    public void requestData() {

        // The page size is the string "30". The marker is empty for a first page, or the previous
        // response's cursor for later pages.
        listRequest = financeLogic.rewardRevenues(viewDelegate.marker,"30");
    }

    @Override
    protected void onSuccess(int flag, Object resultObj, String mErrorCode) {
        super.onSuccess(flag, resultObj, mErrorCode);
        if (flag == R.id.rewardRevenues) {
            viewDelegate.hideLoadView();
            final RewardRevenuesResp rewardRevenuesResp = (RewardRevenuesResp) resultObj;
            viewDelegate.setRewardRevenuesResp(rewardRevenuesResp);
        }
    }

    @Override
    protected void onFailure(int flag, Object resultObj, String mErrorCode, String errorMsg) {
        super.onFailure(flag, resultObj, mErrorCode, errorMsg);
        if (flag == R.id.rewardRevenues) {
            viewDelegate.hideProgress();
            viewDelegate.showToast(errorMsg);
            // A non-empty marker means a later page failed. The adapter's load-more state reports
            // it, and the rows already loaded stay on screen.
            if (!TextUtils.isEmpty(viewDelegate.marker)) {
                viewDelegate.liveIncomeAdapter.loadMoreFail();
                return;
            }
            // A failed first page shows a full error view. Its retry calls requestData while the
            // marker is still empty, so it asks for the first page again.
            viewDelegate.showLoadError(errorMsg, v -> {
                viewDelegate.showLoadView();
                requestData();
            });
        }
    }
}
