/*
 * Fills the withdrawal detail screen from one WithdrawInfo. initWidget sets up the invoice image
 * grid, whose taps open a picture viewer. setWithdrawInfo is called by WithdrawDetailActivity when
 * the record arrives. It writes the amounts, the account-type label, the personal details from the
 * form list, the bank card, the invoice grid, and a three-step timeline chosen by the state code.
 * initWidget must run first, because setWithdrawInfo feeds the adapter that initWidget creates.
 */
package com.cz.wakkaa.ui.my.withdraw;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.BankInfo;
import com.cz.wakkaa.api.finance.bean.FormInfo;
import com.cz.wakkaa.api.finance.bean.WithdrawInfo;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.ui.my.withdraw.adapter.InvoiceAdapter;
import com.cz.wakkaa.ui.widget.dialog.PicBrowerDialog;
import com.cz.wakkaa.utils.DateUtil;
import com.cz.wakkaa.utils.DecimalUtils;

import java.util.List;

public class WithdrawDetailDelegate extends CommonTitleBarDelegate {

    @BindView(R.id.tv_income)
    TextView tvIncome;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.tv_tax)
    TextView tvTax;
    @BindView(R.id.tv_paymentAmount)
    TextView tvPaymentAmount;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.tv_identity)
    TextView tvIdentity;
    @BindView(R.id.tv_withInvoice)
    TextView tvWithInvoice;
    @BindView(R.id.tv_cardHolder)
    TextView tvCardHolder;
    @BindView(R.id.tv_cardNo)
    TextView tvCardNo;
    @BindView(R.id.tv_bankName)
    TextView tvBankName;
    @BindView(R.id.tv_bankBranch)
    TextView tvBankBranch;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.ll_invoice)
    LinearLayout llInvoice;
    @BindView(R.id.tv_time_1)
    TextView tvTime1;
    @BindView(R.id.tv_state_1)
    TextView tvState1;
    @BindView(R.id.tv_time_2)
    TextView tvTime2;
    @BindView(R.id.tv_state_2)
    TextView tvState2;
    /**
     * Wraps the middle timeline step, so that states without a review step can hide it as a whole.
     */
    @BindView(R.id.v_state_2)
    LinearLayout vState2;
    @BindView(R.id.tv_time_3)
    TextView tvTime3;
    @BindView(R.id.tv_state_3)
    TextView tvState3;
    @BindView(R.id.tv_notes)
    TextView tvNotes;
    InvoiceAdapter invoiceAdapter;

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("提现详情");
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        invoiceAdapter = new InvoiceAdapter();
        rv.setAdapter(invoiceAdapter);
        // The tapped position and the adapter's full list both go to the viewer, so it opens on
        // that image and can page through the rest.
        invoiceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onShowPicDialog(position, invoiceAdapter.getData());
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_withdraw_detail;
    }

    /**
     * A position of -1 becomes 0, so the viewer starts at the first image. The cast means this
     * delegate only works inside WithdrawDetailActivity.
     */
    public void onShowPicDialog(int pos, List<String> paths) {
        PicBrowerDialog dialog = PicBrowerDialog.instance();
        dialog.setCurrentPos(pos == -1 ? 0 : pos);
        dialog.setUrls(paths);
        dialog.show(((WithdrawDetailActivity) getActivity()).getSupportFragmentManager(), "PicBrowerDialog");
    }

    public void setWithdrawInfo(WithdrawInfo withdrawInfo) {
        // Same amount as the next line, but prefixed with a minus sign to show it as outgoing.
        tvIncome.setText("-" + getString(R.string.finance_money_unit, DecimalUtils.round(withdrawInfo.amount)));
        tvAmount.setText(getString(R.string.finance_money_unit, DecimalUtils.round(withdrawInfo.amount)));
        tvFee.setText(getString(R.string.finance_money_unit, DecimalUtils.round(withdrawInfo.fee)));
        tvTax.setText(getString(R.string.finance_money_unit, DecimalUtils.round(withdrawInfo.tax)));
        tvPaymentAmount.setText(getString(R.string.finance_money_unit, DecimalUtils.round(withdrawInfo.paymentAmount)));
        String income_type;
        // Codes 1, 2 and 6 each get their own label; every other code, including 0, falls to the
        // default label.
        switch (withdrawInfo.accountType) {
            case 1://微信
                income_type = "微信";
                break;
            case 2:
                income_type = "银行卡";
                break;
            case 6:
                income_type = "小锤";
                break;
            default:
                income_type = "其他";
                break;
        }
        tvType.setText(income_type);
        // Only the name, mobile and identity keys are shown. Other keys are ignored, and a
        // repeated key leaves its last value on screen.
        if (withdrawInfo.form != null && withdrawInfo.form.size() > 0) {
            for (FormInfo form : withdrawInfo.form) {
                if (form.key.equals("name")) {
                    tvName.setText(form.value);
                } else if (form.key.equals("mobile")) {
                    // A value that is exactly "86-", the prefix with nothing after it, is skipped,
                    // so the field keeps its layout text.
                    if (!form.value.equals("86-")) {
                        tvMobile.setText(form.value);
                    }
                } else if (form.key.equals("identity")) {
                    tvIdentity.setText(form.value);
                }
            }
        }
        // Bank fields are written only when the payload carries an account; otherwise those views
        // keep their earlier text.
        if (withdrawInfo.payload != null && withdrawInfo.payload.account != null) {
            BankInfo bankInfo = withdrawInfo.payload.account;
            tvCardHolder.setText(bankInfo.cardHolder);
            tvCardNo.setText(bankInfo.cardNo);
            tvBankName.setText(bankInfo.bankName);
            tvBankBranch.setText(bankInfo.bankBranch);
        }
        // A null or empty invoice list hides the invoice section and marks the answer "否".
        // Otherwise the section is shown, the grid gets the list, and the answer is "是".
        if (withdrawInfo.invoices == null || withdrawInfo.invoices.size() <= 0) {
            tvWithInvoice.setText("否");
            llInvoice.setVisibility(View.GONE);
        } else {
            llInvoice.setVisibility(View.VISIBLE);
            invoiceAdapter.setNewData(withdrawInfo.invoices);
            tvWithInvoice.setText("是");
        }
        // The first step always shows the creation time. A non-numeric createdAt makes
        // Long.parseLong throw NumberFormatException.
        tvTime1.setText(DateUtil.long2str(Long.parseLong(withdrawInfo.createdAt), "yyyy-MM-dd HH:mm"));
        tvState1.setText("发起提现");
        // A missing or zero review time is replaced by the creation time, so the branches below
        // always get a parsable value. This writes back into the WithdrawInfo passed in: for
        // example, reviewTime "0" with createdAt "1500" leaves both at "1500".
        if (TextUtils.isEmpty(withdrawInfo.reviewTime) || Long.parseLong(withdrawInfo.reviewTime) == 0) {
            withdrawInfo.reviewTime = withdrawInfo.createdAt;
        }
        // The same fallback applies to the update time, which states 2 and 6 show.
        if (TextUtils.isEmpty(withdrawInfo.updatedAt) || Long.parseLong(withdrawInfo.updatedAt) == 0) {
            withdrawInfo.updatedAt = withdrawInfo.createdAt;
        }
        // States 1 and 5 hide the middle step and show the creation time as under review. States 2
        // and 6 show the review time as passed and the update time as awaiting payment. State 3
        // ends with the payment time. State 4 hides the middle step and shows the rejection at the
        // review time. Any other state leaves steps two and three and the notes untouched.
        switch (withdrawInfo.state) {
            case 1:
            case 5:
                vState2.setVisibility(View.GONE);
                tvTime3.setText(DateUtil.long2str(Long.parseLong(withdrawInfo.createdAt), "yyyy-MM-dd HH:mm"));
                tvState3.setText("审核中");
                tvNotes.setVisibility(View.GONE);
                break;
            case 2:
            case 6:
                tvTime2.setText(DateUtil.long2str(Long.parseLong(withdrawInfo.reviewTime), "yyyy-MM-dd HH:mm"));
                tvState2.setText("审核通过");
                tvTime3.setText(DateUtil.long2str(Long.parseLong(withdrawInfo.updatedAt), "yyyy-MM-dd HH:mm"));
                tvState3.setText("待打款");
                tvNotes.setVisibility(View.GONE);
                break;
            case 3:
                tvTime2.setText(DateUtil.long2str(Long.parseLong(withdrawInfo.reviewTime), "yyyy-MM-dd HH:mm"));
                tvState2.setText("审核通过");
                // paymentTime gets no fallback like the two above, so it must hold a number for
                // state 3.
                tvTime3.setText(DateUtil.long2str(Long.parseLong(withdrawInfo.paymentTime), "yyyy-MM-dd HH:mm"));
                tvState3.setText("打款成功");
                tvNotes.setVisibility(View.GONE);
                break;
            case 4:
                vState2.setVisibility(View.GONE);
                tvTime3.setText(DateUtil.long2str(Long.parseLong(withdrawInfo.reviewTime), "yyyy-MM-dd HH:mm"));
                tvState3.setText("审核不通过：");
                if (!TextUtils.isEmpty(withdrawInfo.notes)) {
                    tvNotes.setText(withdrawInfo.notes);
                    tvNotes.setVisibility(View.VISIBLE);
                } else {
                    tvNotes.setVisibility(View.GONE);
                }
                break;
        }
    }

}
