/*
 * Collects the four bank card fields and hands them as JSON to the hosting AddBankCardActivity. A
 * tv_sure click reads all four EditTexts and stops at the first empty one with a warning toast.
 * Otherwise it builds a BankInfo, serialises it with Gson and calls saveBankAccount.
 */
package com.cz.wakkaa.ui.my.withdraw;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.BankInfo;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.google.gson.Gson;

public class AddBankCardDelegate extends CommonTitleBarDelegate {
    @BindView(R.id.et_card_no)
    EditText etCardNo;
    @BindView(R.id.et_bank_name)
    EditText etBankName;
    @BindView(R.id.et_open_bank)
    EditText etOpenBank;
    @BindView(R.id.et_name)
    EditText etName;


    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("添加银行卡");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId()==R.id.tv_sure){
                    String bankName = etBankName.getText().toString();
                    String cardNo = etCardNo.getText().toString();
                    String name = etName.getText().toString();
                    String openBank = etOpenBank.getText().toString();
                    // Checks run in screen order: bank name, card number, holder name, opening
                    // bank. Only the first empty field is reported, and TextUtils.isEmpty counts a
                    // string of spaces as filled.
                    if (TextUtils.isEmpty(bankName)){
                        showWainToast("请输入银行名称");
                        return;
                    }
                    if (TextUtils.isEmpty(cardNo)){
                        showWainToast("请输入银行卡号");
                        return;
                    }

                    if (TextUtils.isEmpty(name)){
                        showWainToast("请输入持卡人姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(openBank)){
                        showWainToast("请输入开户行名称");
                        return;
                    }
                    // The constructor takes card number, holder name, bank name and opening bank,
                    // which is not the order of the checks above.
                    BankInfo bankInfo = new BankInfo(cardNo,name,bankName,openBank);
                    // The cast on the next line needs this delegate to be hosted by
                    // AddBankCardActivity, or it throws ClassCastException.
                    Gson gson =  new Gson();
                    ((AddBankCardActivity)getActivity()).saveBankAccount(gson.toJson(bankInfo));
                }
            }
        },R.id.tv_sure);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_add_bank_card;
    }
}
