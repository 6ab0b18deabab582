/*
 * Copies the login layout's eight views into the delegate's fields by id and nulls them on unbind.
 * It implements Unbinder directly with no parent binding, so it sets and clears every field
 * itself.
 */
package com.cz.wakkaa.ui.auth.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class LoginDelegate_ViewBinding implements Unbinder {
  private LoginDelegate target;

  /**
   * Each lookup throws if the id is missing or the view has the wrong type, so construction fails
   * as soon as the layout and these ids no longer match.
   */
  @UiThread
  public LoginDelegate_ViewBinding(LoginDelegate target, View source) {
    this.target = target;

    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etPsw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'etPsw'", EditText.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", TextView.class);
    target.ivAccount = Utils.findRequiredViewAsType(source, R.id.iv_account, "field 'ivAccount'", ImageView.class);
    target.ivPsw = Utils.findRequiredViewAsType(source, R.id.iv_psw, "field 'ivPsw'", ImageView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.login_cb, "field 'checkBox'", AppCompatCheckBox.class);
    target.protocolText = Utils.findRequiredViewAsType(source, R.id.login_protocol, "field 'protocolText'", TextView.class);
    target.introText = Utils.findRequiredViewAsType(source, R.id.login_intro, "field 'introText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAccount = null;
    target.etPsw = null;
    target.tvLogin = null;
    target.ivAccount = null;
    target.ivPsw = null;
    target.checkBox = null;
    target.protocolText = null;
    target.introText = null;
  }
}
