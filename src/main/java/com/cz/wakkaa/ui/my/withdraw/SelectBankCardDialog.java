/*
 * Shows a bottom sheet listing the saved bank cards. onCreate styles the window, creates the
 * finance logic, shows a loading view and requests the accounts. Results come back through
 * onSuccess and onFailure, told apart by request id. A removal shows progress and, on success,
 * requests the whole list again. A failed load offers a retry, and a failed removal shows a toast.
 * The card picked in the delegate is forwarded to the callback through doCall.
 */
package com.cz.wakkaa.ui.my.withdraw;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.BankInfo;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.FinanceLogic;

import java.util.List;

import library.common.util.Callback;

/**
 * Bottom dialog hosting SelectBankCardDelegate. It loads the saved bank accounts, removes one on
 * request and reloads the list, and hands the card picked there to the callback.
 */
public class SelectBankCardDialog extends BaseDialog<SelectBankCardDelegate> {

    private Callback<BankInfo> callback;
    private FinanceLogic financeLogic;

    /**
     * id is the currently selected card, or null when none is selected yet.
     */
    public static SelectBankCardDialog show(FragmentActivity activity, String id) {
        SelectBankCardDialog dialog = new SelectBankCardDialog();
        Bundle bundle = new Bundle();
        // The id is stored under the "id" argument even when it is null, meaning no card is
        // selected.
        bundle.putString("id", id);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "SelectBankCardDialog");
        return dialog;
    }

    @Override
    protected Class<SelectBankCardDelegate> getDelegateClass() {
        return SelectBankCardDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initDialog();
        // financeLogic exists only from here on, so removeBankAccount and the retry handler depend
        // on onCreate having run.
        financeLogic = findLogic(new FinanceLogic(this));
        // The loading view stays up until the bankAccounts request succeeds, where it is hidden,
        // or fails, where it is replaced by the error view.
        viewDelegate.showLoadView();
        financeLogic.bankAccounts();
    }

    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.BottomDialogAnimation;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    public void removeBankAccount(String accountId) {
        // The blocking progress is cleared in either branch for removeBankAccount.
        viewDelegate.showProgress("", true);
        financeLogic.removeBankAccount(accountId);
    }

    public void setCallback(Callback<BankInfo> callback) {
        this.callback = callback;
    }

    public void doCall(BankInfo data) {
        if (callback != null) {
            callback.call(data);
        }
    }

    @Override
    protected void onSuccess(int what, Object result, String msg) {
        super.onSuccess(what, result, msg);
        switch (what) {
            case R.id.bankAccounts:
                viewDelegate.hideLoadView();
                // The result is cast unchecked to a list of BankInfo, and the delegate shows
                // whatever that list holds.
                viewDelegate.setBankInfos((List<BankInfo>) result);
                break;
            case R.id.removeBankAccount:
                // The list is loaded again so the removed card disappears from it.
                viewDelegate.hideProgress();
                financeLogic.bankAccounts();
                break;
        }
    }

    @Override
    protected void onFailure(int what, Object error, String code, String msg) {
        super.onFailure(what, error, code, msg);
        switch (what) {
            case R.id.bankAccounts:
                // Tapping the error view shows loading again and repeats the same request.
                viewDelegate.showLoadError(msg, v -> {
                    viewDelegate.showLoadView();
                    financeLogic.bankAccounts();
                });
                break;
            case R.id.removeBankAccount:
                // A failed removal leaves the displayed list as it was and only reports the server
                // message.
                viewDelegate.hideProgress();
                viewDelegate.showToast(msg);
                break;
        }
    }
}
