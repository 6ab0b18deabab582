/*
 * Lists the user's withdrawals page by page. onCreate shows a loading view and calls refreshData.
 * refreshData resets the delegate's marker to empty, disables load-more, cancels any page still in
 * flight and calls requestData. requestData asks FinanceLogic for 30 records after the marker and
 * keeps the returned Disposable. Results come back through onSuccess and onFailure, where an empty
 * marker means the request was for the first page.
 */
package com.cz.wakkaa.ui.my.withdraw;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.WithdrawsResp;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.FinanceLogic;

import io.reactivex.disposables.Disposable;

public class WithdrawListActivity extends BaseActivity<WithdrawListDelegate> {
    public static void start(Context context) {
        Intent intent = new Intent(context, WithdrawListActivity.class);
        context.startActivity(intent);
    }

    private FinanceLogic financeLogic;
    /**
     * Handle of the latest page request, kept so that refreshData can cancel it.
     */
    private Disposable listRequest;

    @Override
    protected Class<WithdrawListDelegate> getDelegateClass() {
        return WithdrawListDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        financeLogic = findLogic(new FinanceLogic(this));
        viewDelegate.showLoadView();
        refreshData();
    }

    public void refreshData() {
        viewDelegate.marker = "";//从头拉数据
        viewDelegate.withdrawAdapter.setEnableLoadMore(false);
        // A page still on its way would arrive after the marker reset and count as the first page.
        if (listRequest != null) {
            listRequest.dispose();
        }
        requestData();
    }

    /**
     * The page size is passed as the string "30", and each call replaces listRequest with the new
     * handle.
     */
    public void requestData() {
        listRequest = financeLogic.financeWithdraws(viewDelegate.marker, "30");
    }

    @Override
    protected void onSuccess(int requestId, Object result, String resultMsg) {
        super.onSuccess(requestId, result, resultMsg);
        if (requestId == R.id.financeWithdraws) {
            viewDelegate.hideLoadView();
            WithdrawsResp resp = (WithdrawsResp) result;
            viewDelegate.setWithdrawsResp(resp);
        }
    }

    @Override
    protected void onFailure(int requestId, Object result, String responseCode, String resultMsg) {
        super.onFailure(requestId, result, responseCode, resultMsg);
        if (requestId == R.id.financeWithdraws) {
            // A non-empty marker means a later page failed. Only the adapter's load-more footer
            // reports it, and the rows already loaded stay on screen.
            if (!TextUtils.isEmpty(viewDelegate.marker)) {
                viewDelegate.withdrawAdapter.loadMoreFail();
                return;
            }
            // Retry reuses the current marker, so the failed first page is asked for again.
            viewDelegate.showLoadError(resultMsg, view -> {
                viewDelegate.showLoadView();
                requestData();
            });
        }
    }

}
