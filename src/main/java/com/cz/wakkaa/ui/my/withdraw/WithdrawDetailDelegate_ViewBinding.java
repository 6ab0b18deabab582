/*
 * Binds the withdrawal detail screen's views into a WithdrawDetailDelegate and releases them
 * again. The constructor lets the parent bind the title bar, then finds each detail view by id in
 * the root view and assigns it to the delegate field of the same name. unbind clears those fields
 * and then the parent's. Construction must come before unbind, and unbind may run only once.
 */
package com.cz.wakkaa.ui.my.withdraw;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate_ViewBinding;

public class WithdrawDetailDelegate_ViewBinding extends CommonTitleBarDelegate_ViewBinding {
  /**
   * Set by the constructor and nulled by unbind; a null value is what marks the bindings as
   * cleared.
   */
  private WithdrawDetailDelegate target;

  public WithdrawDetailDelegate_ViewBinding(WithdrawDetailDelegate target, View source) {
    // Parent fields are bound first, so the delegate's title bar is ready alongside its own views.
    super(target, source);

    this.target = target;

    // These lookups are required: a missing id, or a view of another class, makes Utils throw and
    // name the field through the description string.
    target.tvIncome = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'tvIncome'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
    target.tvTax = Utils.findRequiredViewAsType(source, R.id.tv_tax, "field 'tvTax'", TextView.class);
    target.tvPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tv_paymentAmount, "field 'tvPaymentAmount'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
    target.tvIdentity = Utils.findRequiredViewAsType(source, R.id.tv_identity, "field 'tvIdentity'", TextView.class);
    target.tvWithInvoice = Utils.findRequiredViewAsType(source, R.id.tv_withInvoice, "field 'tvWithInvoice'", TextView.class);
    target.tvCardHolder = Utils.findRequiredViewAsType(source, R.id.tv_cardHolder, "field 'tvCardHolder'", TextView.class);
    target.tvCardNo = Utils.findRequiredViewAsType(source, R.id.tv_cardNo, "field 'tvCardNo'", TextView.class);
    target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bankName, "field 'tvBankName'", TextView.class);
    target.tvBankBranch = Utils.findRequiredViewAsType(source, R.id.tv_bankBranch, "field 'tvBankBranch'", TextView.class);
    // The invoice grid; WithdrawDetailDelegate.initWidget later gives it a layout manager and an
    // adapter.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.llInvoice = Utils.findRequiredViewAsType(source, R.id.ll_invoice, "field 'llInvoice'", LinearLayout.class);
    target.tvTime1 = Utils.findRequiredViewAsType(source, R.id.tv_time_1, "field 'tvTime1'", TextView.class);
    target.tvState1 = Utils.findRequiredViewAsType(source, R.id.tv_state_1, "field 'tvState1'", TextView.class);
    target.tvTime2 = Utils.findRequiredViewAsType(source, R.id.tv_time_2, "field 'tvTime2'", TextView.class);
    target.tvState2 = Utils.findRequiredViewAsType(source, R.id.tv_state_2, "field 'tvState2'", TextView.class);
    // The wrapper of the middle timeline step must be a LinearLayout in the layout for this lookup
    // to pass.
    target.vState2 = Utils.findRequiredViewAsType(source, R.id.v_state_2, "field 'vState2'", LinearLayout.class);
    target.tvTime3 = Utils.findRequiredViewAsType(source, R.id.tv_time_3, "field 'tvTime3'", TextView.class);
    target.tvState3 = Utils.findRequiredViewAsType(source, R.id.tv_state_3, "field 'tvState3'", TextView.class);
    target.tvNotes = Utils.findRequiredViewAsType(source, R.id.tv_notes, "field 'tvNotes'", TextView.class);
  }

  @Override
  public void unbind() {
    WithdrawDetailDelegate target = this.target;
    // Calling unbind a second time throws IllegalStateException instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference lets the views go with their layout, even while the delegate object
    // lives on.
    target.tvIncome = null;
    target.tvAmount = null;
    target.tvFee = null;
    target.tvTax = null;
    target.tvPaymentAmount = null;
    target.tvType = null;
    target.tvName = null;
    target.tvMobile = null;
    target.tvIdentity = null;
    target.tvWithInvoice = null;
    target.tvCardHolder = null;
    target.tvCardNo = null;
    target.tvBankName = null;
    target.tvBankBranch = null;
    target.rv = null;
    target.llInvoice = null;
    target.tvTime1 = null;
    target.tvState1 = null;
    target.tvTime2 = null;
    target.tvState2 = null;
    target.vState2 = null;
    target.tvTime3 = null;
    target.tvState3 = null;
    target.tvNotes = null;

    // Parent fields are cleared last, the mirror image of the constructor's order.
    super.unbind();
  }
}
