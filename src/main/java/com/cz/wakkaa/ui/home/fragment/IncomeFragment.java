/*
 * Hosts the income screen: each time it is shown it requests the finance overview through
 * FinanceLogic, and on success hands the result to IncomeDelegate to fill the header; on failure
 * it hides progress and shows the message as a toast. Results are told apart by the
 * R.id.financeOverall request id.
 */
package com.cz.wakkaa.ui.home.fragment;

import android.os.Bundle;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.FinanceOverall;
import com.cz.wakkaa.base.BaseFragment;
import com.cz.wakkaa.logic.FinanceLogic;

public class IncomeFragment extends BaseFragment<IncomeDelegate> {

    FinanceLogic financeLogic;

    @Override
    protected Class<IncomeDelegate> getDelegateClass() {
        return IncomeDelegate.class;
    }

    public static IncomeFragment getInstance() {
        IncomeFragment fragment = new IncomeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // findLogic registers the logic with this fragment; its results come back through
        // onSuccess and onFailure.
        financeLogic = findLogic(new FinanceLogic(this));
    }

    @Override
    public void onShow() {
        super.onShow();
        // The request is repeated each time onShow runs, so the header figures are reloaded
        // whenever the screen is shown again.
        financeLogic.financeOverall();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSuccess(int what, Object result, String rawData) {
        super.onSuccess(what, result, rawData);
        switch (what) {
            case R.id.financeOverall:
                // Progress is hidden in both outcomes before the result or message is shown.
                viewDelegate.hideProgress();
                FinanceOverall financeOverall = (FinanceOverall) result;
                viewDelegate.setFinanceOverall(financeOverall);
                break;
        }
    }

    @Override
    protected void onFailure(int what, Object result, String rawData, String message) {
        super.onFailure(what, result, rawData, message);
        switch (what) {
            case R.id.financeOverall:
                viewDelegate.hideProgress();
                viewDelegate.showToast(message);
                break;
        }
    }

}
