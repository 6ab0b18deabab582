/*
 * Shows the details of one withdrawal. start passes the id in as an intent extra, and onCreate
 * reads it, shows a progress indicator and asks FinanceLogic for the record. The answer comes back
 * through onSuccess or onFailure, keyed by the withdrawInfo request id, and both paths hide the
 * progress again.
 */
package com.cz.wakkaa.ui.my.withdraw;

import android.content.Context;
import android.content.Intent;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.WithdrawInfo;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.FinanceLogic;

public class WithdrawDetailActivity extends BaseActivity<WithdrawDetailDelegate> {
    /**
     * The extra key "withdrawId" must match the key read in onCreate.
     */
    public static void start(Context context, String withdrawId) {
        Intent intent = new Intent(context, WithdrawDetailActivity.class);
        intent.putExtra("withdrawId", withdrawId);
        context.startActivity(intent);
    }

    FinanceLogic financeLogic;

    @Override
    protected Class<WithdrawDetailDelegate> getDelegateClass() {
        return WithdrawDetailDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // This is null when the activity is launched without the extra, and that null is passed
        // straight on to the request.
        String withdrawId = getIntent().getStringExtra("withdrawId");
        financeLogic = findLogic(new FinanceLogic(this));
        viewDelegate.showProgress("", true);
        financeLogic.withdrawInfo(withdrawId);
    }

    @Override
    protected void onSuccess(int requestId, Object result, String resultMsg) {
        super.onSuccess(requestId, result, resultMsg);
        // Results of other requests get only the base-class handling.
        if (requestId == R.id.withdrawInfo) {
            viewDelegate.hideProgress();
            WithdrawInfo withdraw = (WithdrawInfo) result;
            viewDelegate.setWithdrawInfo(withdraw);
        }
    }

    @Override
    protected void onFailure(int requestId, Object result, String responseCode, String resultMsg) {
        super.onFailure(requestId, result, responseCode, resultMsg);
        if (requestId == R.id.withdrawInfo) {
            // The server message is toasted and the screen stays without data; no retry is
            // offered.
            viewDelegate.showToast(resultMsg);
            viewDelegate.hideProgress();
        }
    }

}
