/*
 * Binds the withdrawal form's views into a WithdrawDelegate and later releases them. The
 * constructor first lets the parent binding attach the title-bar views. It then looks up each form
 * view by resource id in the given root view and stores it in the matching delegate field. unbind
 * works in reverse: it clears those fields and then hands off to the parent. The target reference
 * is the shared state: it is set in the constructor and cleared in unbind, so the two calls must
 * come in that order and unbind may run only once.
 */
package com.cz.wakkaa.ui.my.withdraw;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate_ViewBinding;

public class WithdrawDelegate_ViewBinding extends CommonTitleBarDelegate_ViewBinding {
  /**
   * The delegate whose fields are filled in. It is null after unbind, which is how a second unbind
   * is detected.
   */
  private WithdrawDelegate target;

  /**
   * Every lookup here is required. If an id is absent from source, or the view is not of the named
   * class, Utils throws, and the description string such as "field 'tvCardHint'" names the field
   * in the message.
   */
  public WithdrawDelegate_ViewBinding(WithdrawDelegate target, View source) {
    // The parent binding runs first, so the title-bar fields are set before any form field.
    super(target, source);

    this.target = target;

    target.tvCardHint = Utils.findRequiredViewAsType(source, R.id.tv_card_hint, "field 'tvCardHint'", TextView.class);
    target.tvCardName = Utils.findRequiredViewAsType(source, R.id.tv_cardName, "field 'tvCardName'", TextView.class);
    target.tvCardNo = Utils.findRequiredViewAsType(source, R.id.tv_cardNo, "field 'tvCardNo'", TextView.class);
    target.llBank = Utils.findRequiredViewAsType(source, R.id.ll_bank, "field 'llBank'", LinearLayout.class);
    target.tvWithdrawAmount = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_amount, "field 'tvWithdrawAmount'", TextView.class);
    target.etWithdrawAmount = Utils.findRequiredViewAsType(source, R.id.et_withdraw_amount, "field 'etWithdrawAmount'", EditText.class);
    target.tvAmountHint = Utils.findRequiredViewAsType(source, R.id.tv_amount_hint, "field 'tvAmountHint'", TextView.class);
    target.tvWithdrawHint = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_hint, "field 'tvWithdrawHint'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.etIdentity = Utils.findRequiredViewAsType(source, R.id.et_identity, "field 'etIdentity'", EditText.class);
    // Only the reference to the RecyclerView is stored here; its layout manager and adapter are
    // set up elsewhere.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.tvSure = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'tvSure'", TextView.class);
    target.llNotes = Utils.findRequiredViewAsType(source, R.id.ll_notes, "field 'llNotes'", LinearLayout.class);
    target.tvNotes = Utils.findRequiredViewAsType(source, R.id.tv_notes, "field 'tvNotes'", TextView.class);
    target.tvInvoiceName = Utils.findRequiredViewAsType(source, R.id.tv_invoice_name, "field 'tvInvoiceName'", TextView.class);
    target.tvInvoiceCode = Utils.findRequiredViewAsType(source, R.id.tv_invoice_code, "field 'tvInvoiceCode'", TextView.class);
    target.tvInvoiceDeliveryAddress = Utils.findRequiredViewAsType(source, R.id.tv_invoice_deliveryAddress, "field 'tvInvoiceDeliveryAddress'", TextView.class);
    target.tvInvoiceNotes = Utils.findRequiredViewAsType(source, R.id.tv_invoice_notes, "field 'tvInvoiceNotes'", TextView.class);
    target.tvRegionCode = Utils.findRequiredViewAsType(source, R.id.tv_region_code, "field 'tvRegionCode'", TextView.class);
    target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
    // vRegion is typed as a LinearLayout, so the layout element with this id has to be one, or the
    // type check in the lookup fails.
    target.vRegion = Utils.findRequiredViewAsType(source, R.id.v_region, "field 'vRegion'", LinearLayout.class);
    target.llRegion = Utils.findRequiredViewAsType(source, R.id.ll_region, "field 'llRegion'", LinearLayout.class);
    target.llMobile = Utils.findRequiredViewAsType(source, R.id.ll_mobile, "field 'llMobile'", LinearLayout.class);
    target.llIdentity = Utils.findRequiredViewAsType(source, R.id.ll_identity, "field 'llIdentity'", LinearLayout.class);
    target.llFills = Utils.findRequiredViewAsType(source, R.id.ll_fills, "field 'llFills'", LinearLayout.class);
    target.llInvoice = Utils.findRequiredViewAsType(source, R.id.ll_invoice, "field 'llInvoice'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WithdrawDelegate target = this.target;
    // A second unbind finds target null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer points at the delegate even while the
    // fields are being reset.
    this.target = null;

    // Nulling each field drops the delegate's hold on the views, so they can be released together
    // with their layout.
    target.tvCardHint = null;
    target.tvCardName = null;
    target.tvCardNo = null;
    target.llBank = null;
    target.tvWithdrawAmount = null;
    target.etWithdrawAmount = null;
    target.tvAmountHint = null;
    target.tvWithdrawHint = null;
    target.etName = null;
    target.etMobile = null;
    target.etIdentity = null;
    target.rv = null;
    target.tvSure = null;
    target.llNotes = null;
    target.tvNotes = null;
    target.tvInvoiceName = null;
    target.tvInvoiceCode = null;
    target.tvInvoiceDeliveryAddress = null;
    target.tvInvoiceNotes = null;
    target.tvRegionCode = null;
    target.tvRegion = null;
    target.llName = null;
    target.vRegion = null;
    target.llRegion = null;
    target.llMobile = null;
    target.llIdentity = null;
    target.llFills = null;
    target.llInvoice = null;

    // Parent cleanup comes last, mirroring the constructor, where the parent ran first.
    super.unbind();
  }
}
