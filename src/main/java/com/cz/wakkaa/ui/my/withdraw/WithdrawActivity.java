/*
 * Drives the withdraw screen. On create it shows one progress indicator and asks FinanceLogic for
 * the withdraw settings, the withdraw form and the bank account list. onSuccess routes each
 * response id to the matching WithdrawDelegate setter. The delegate calls back into withdrawFee,
 * uploadPic and withdraw, and LiveLogic handles the upload. EventBus messages from the card dialog
 * and AddBankCardActivity arrive in onResponse and reload the card list; a successful withdraw
 * closes the screen.
 */
package com.cz.wakkaa.ui.my.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.BankInfo;
import com.cz.wakkaa.api.finance.bean.WithdrawFee;
import com.cz.wakkaa.api.finance.bean.WithdrawSetting;
import com.cz.wakkaa.api.live.bean.AliResource;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.FinanceLogic;
import com.cz.wakkaa.logic.LiveLogic;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class WithdrawActivity extends BaseActivity<WithdrawDelegate> {

    FinanceLogic financeLogic;
    LiveLogic liveLogic;

    public static void start(Context context, String balance) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        intent.putExtra("balance", balance);
        context.startActivity(intent);
    }

    @Override
    protected Class<WithdrawDelegate> getDelegateClass() {
        return WithdrawDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        financeLogic = findLogic(new FinanceLogic(this));
        liveLogic = findLogic(new LiveLogic(this));
        // One indicator covers the three requests below. It is hidden when any of them succeeds,
        // or when bankAccounts or withdrawSetting fails.
        viewDelegate.showProgress("", true);
        financeLogic.withdrawSetting();
        financeLogic.withdrawForm();
        bankAccounts();
    }

    public void bankAccounts() {
        financeLogic.bankAccounts();
    }

    /**
     * No progress indicator is shown for the fee query, and its success branch hides none.
     */
    public void withdrawFee(String amount, String route, String withInvoice){
        financeLogic.withdrawFee(amount,route,withInvoice);
    }

    public void withdraw(String amount, String bankAccount, String form, String invoices){
        viewDelegate.showProgress("",true);
        financeLogic.withdraw(amount,bankAccount,form,invoices,"");
    }

    public void uploadPic(String namespace, String filePath, String fileName, long fileSize) {
        viewDelegate.showProgress("", true);
        liveLogic.uploadPic(namespace, filePath, fileName, fileSize);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188: picture selector request code
        if (RESULT_OK == resultCode && 188 == requestCode) {
            ArrayList<LocalMedia> medias = (ArrayList) PictureSelector.obtainMultipleResult(data);
            // An empty selection leaves the invoices already on the delegate unchanged.
            if (medias.size() == 0) return;
            ((WithdrawDelegate) viewDelegate).setInvoices(medias);
        }
    }

    /**
     * True only from an event_remove_bank message until the next bankAccounts success, which
     * passes the flag to setBankInfos and then resets it.
     */
    boolean isRefreshBank = false;

    @Override
    protected void onResponse(Message msg) {
        super.onResponse(msg);
        // The chosen card was removed, so the delegate's selection is cleared and the hint
        // replaces the card name and number before the list is fetched again.
        if (msg.what == R.id.event_remove_bank) {
            viewDelegate.showToast( "选择的银行卡已移除");
            ((WithdrawDelegate) viewDelegate).bankInfo = null;
            ((WithdrawDelegate) viewDelegate).tvCardHint.setVisibility(View.VISIBLE);
            ((WithdrawDelegate) viewDelegate).tvCardName.setVisibility(View.GONE);
            ((WithdrawDelegate) viewDelegate).tvCardNo.setVisibility(View.GONE);
            isRefreshBank = true;
            bankAccounts();
        }else if (msg.what==R.id.event_add_bank){
            bankAccounts();
        }
    }

    @Override
    protected void onSuccess(int requestId, Object obj, String statusCode) {
        super.onSuccess(requestId, obj, statusCode);
        switch (requestId) {
            case R.id.bankAccounts:
                viewDelegate.hideProgress();
                List<BankInfo> bankInfos = (List<BankInfo>) obj;
                ((WithdrawDelegate) viewDelegate).setBankInfos(isRefreshBank,bankInfos);
                isRefreshBank = false;
                break;
            case R.id.withdrawSetting:
                viewDelegate.hideProgress();
                viewDelegate.setWithdrawSetting((WithdrawSetting) obj);
                break;
            case R.id.withdrawForm:
                viewDelegate.hideProgress();
                List formInfos = (List) obj;
                ((WithdrawDelegate)viewDelegate).setFormInfos(formInfos);
                break;
            // Closes the indicator that uploadPic showed and gives the returned url to the
            // delegate as the invoice address.
            case R.id.uploadPic:
                viewDelegate.hideProgress();
                AliResource aliResource = (AliResource) obj;
                viewDelegate.setInvoiceUrl(aliResource.url);
                break;
            case R.id.withdrawFee:
                WithdrawFee fee = (WithdrawFee) obj;
                viewDelegate.setWithdrawFee(fee);
                break;
            // Closes the indicator that withdraw showed, before the activity finishes.
            case R.id.withdraw:
                viewDelegate.hideProgress();
                viewDelegate.showSuccessToast("提现申请已提交，请耐心等待");
                finish();
                break;
        }
    }

    @Override
    protected void onFailure(int requestId, Object response, String responseCode, String errmsg) {
        super.onFailure(requestId, response, responseCode, errmsg);
        // Only these four ids hide progress and toast here. Other ids get only the base class
        // handling.
        switch (requestId) {
            case R.id.bankAccounts:
            case R.id.withdrawSetting:
            case R.id.withdraw:
            case R.id.uploadPic:
                viewDelegate.showWainToast(errmsg);
                viewDelegate.hideProgress();
                break;
        }
    }

}
