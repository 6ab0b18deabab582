/*
 * Attaches a RegisterDelegate's view fields to the views under a source root by resource ID and
 * detaches them again. The constructor fills each field through Utils.findRequiredViewAsType,
 * which throws if an ID is absent or of another type, so a layout without any one of these views
 * fails at binding time. unbind drops the target and nulls the same fields, and it may be called
 * only once.
 */
package com.cz.wakkaa.ui.auth.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class RegisterDelegate_ViewBinding implements Unbinder {
  /**
   * Holds the bound delegate until unbind; null afterwards, which marks the bindings as cleared.
   */
  private RegisterDelegate target;

  @UiThread
  public RegisterDelegate_ViewBinding(RegisterDelegate target, View source) {
    this.target = target;

    target.chooseAreaTv = Utils.findRequiredViewAsType(source, R.id.choose_area_tv, "field 'chooseAreaTv'", TextView.class);
    target.chooseAreaLl = Utils.findRequiredViewAsType(source, R.id.choose_area_ll, "field 'chooseAreaLl'", LinearLayout.class);
    target.accountEt = Utils.findRequiredViewAsType(source, R.id.account_et, "field 'accountEt'", EditText.class);
    target.removeAccountIv = Utils.findRequiredViewAsType(source, R.id.remove_account_iv, "field 'removeAccountIv'", ImageView.class);
    target.vertifyCodeEt = Utils.findRequiredViewAsType(source, R.id.vertify_code_et, "field 'vertifyCodeEt'", EditText.class);
    target.getCodeTv = Utils.findRequiredViewAsType(source, R.id.get_code_tv, "field 'getCodeTv'", TextView.class);
    target.pswEt = Utils.findRequiredViewAsType(source, R.id.psw_et, "field 'pswEt'", EditText.class);
    target.removePswIv = Utils.findRequiredViewAsType(source, R.id.remove_psw_iv, "field 'removePswIv'", ImageView.class);
    target.accountLoginBtn = Utils.findRequiredViewAsType(source, R.id.account_login_btn, "field 'accountLoginBtn'", TextView.class);
    target.tvAccountLogin = Utils.findRequiredViewAsType(source, R.id.tv_account_login, "field 'tvAccountLogin'", TextView.class);
    target.loginLl = Utils.findRequiredViewAsType(source, R.id.login_ll, "field 'loginLl'", LinearLayout.class);
    target.userProtocol = Utils.findRequiredViewAsType(source, R.id.user_protocol, "field 'userProtocol'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterDelegate target = this.target;
    // A second unbind call throws here rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled so the check above catches any repeat
    // call.
    this.target = null;

    // Nulling the fields stops the delegate from holding views after they are torn down; the
    // delegate must not touch them again.
    target.chooseAreaTv = null;
    target.chooseAreaLl = null;
    target.accountEt = null;
    target.removeAccountIv = null;
    target.vertifyCodeEt = null;
    target.getCodeTv = null;
    target.pswEt = null;
    target.removePswIv = null;
    target.accountLoginBtn = null;
    target.tvAccountLogin = null;
    target.loginLl = null;
    target.userProtocol = null;
  }
}
