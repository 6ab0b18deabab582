/*
 * Runs the add-card screen. AddBankCardDelegate validates the form and calls saveBankAccount with
 * a JSON body, which goes to FinanceLogic. The result comes back through onSuccess or onFailure
 * under R.id.saveBankAccount. The first flag, read from the launching intent, decides whether a
 * successful save also broadcasts event_add_bank before the screen closes.
 */
package com.cz.wakkaa.ui.my.withdraw;

import android.content.Context;
import android.content.Intent;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.FinanceLogic;
import com.cz.wakkaa.utils.EventBusHelper;

public class AddBankCardActivity extends BaseActivity<AddBankCardDelegate> {

    /**
     * Read from the "first" extra in onCreate and false when the extra is absent;
     * SelectBankCardDelegate always launches with false.
     */
    boolean first;

    public static void start(Context context, boolean first) {
        Intent intent = new Intent(context, AddBankCardActivity.class);
        intent.putExtra("first", first);
        context.startActivity(intent);
    }
    private FinanceLogic financeLogic;

    @Override
    protected Class<AddBankCardDelegate> getDelegateClass() {
        return AddBankCardDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        first = getIntent().getBooleanExtra("first",false);
        financeLogic = findLogic(new FinanceLogic(this));

    }


    public void saveBankAccount(String json){
        financeLogic.saveBankAccount(json);
    }

    @Override
    protected void onSuccess(int requestId, Object obj, String statusCode) {
        super.onSuccess(requestId, obj, statusCode);
        if (requestId==R.id.saveBankAccount){
            viewDelegate.hideProgress();
            viewDelegate.showSuccessToast("恭喜您，银行卡添加成功~");
            // Only a first-card launch posts event_add_bank, which WithdrawActivity answers by
            // reloading its bank account list.
            if (first){
                EventBusHelper.postMessage(R.id.event_add_bank);
            }
            finish();
        }
    }


    @Override
    protected void onFailure(int requestId, Object response, String responseCode, String errmsg) {
        super.onFailure(requestId, response, responseCode, errmsg);
        if (requestId==R.id.saveBankAccount){
            viewDelegate.hideProgress();
            viewDelegate.showToast(errmsg);
        }

    }
}
