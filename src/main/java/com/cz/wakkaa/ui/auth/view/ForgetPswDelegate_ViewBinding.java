/*
 * Copies the forgot-password layout's views into the delegate's fields and clears them again on
 * unbind. The constructor lets the parent binding fill its fields first, then looks up each view
 * here by id. unbind nulls this class's fields and then calls the parent's unbind. A second unbind
 * throws IllegalStateException.
 */
package com.cz.wakkaa.ui.auth.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate_ViewBinding;

public class ForgetPswDelegate_ViewBinding extends CommonTitleBarDelegate_ViewBinding {
  private ForgetPswDelegate target;

  /**
   * findRequiredViewAsType throws an exception naming the field if an id is missing from source or
   * the view has another type, so this layout must contain each of these ids with a matching view
   * type.
   */
  @UiThread
  public ForgetPswDelegate_ViewBinding(ForgetPswDelegate target, View source) {
    super(target, source);

    this.target = target;

    target.areaNameTv = Utils.findRequiredViewAsType(source, R.id.area_name_tv, "field 'areaNameTv'", TextView.class);
    target.chooseAreaLl = Utils.findRequiredViewAsType(source, R.id.choose_area_ll, "field 'chooseAreaLl'", LinearLayout.class);
    target.countryCodeTv = Utils.findRequiredViewAsType(source, R.id.country_code_tv, "field 'countryCodeTv'", TextView.class);
    target.phoneNumEt = Utils.findRequiredViewAsType(source, R.id.phone_num_et, "field 'phoneNumEt'", EditText.class);
    target.vertifyCodeEt = Utils.findRequiredViewAsType(source, R.id.vertify_code_et, "field 'vertifyCodeEt'", EditText.class);
    target.getCodeTv = Utils.findRequiredViewAsType(source, R.id.get_code_tv, "field 'getCodeTv'", TextView.class);
    target.nextStepBtn = Utils.findRequiredViewAsType(source, R.id.next_step_btn, "field 'nextStepBtn'", TextView.class);
    target.removeAccountIv = Utils.findRequiredViewAsType(source, R.id.remove_account_iv, "field 'removeAccountIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    ForgetPswDelegate target = this.target;
    // target is cleared before the fields, so a repeated call fails fast instead of running the
    // nulling twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.areaNameTv = null;
    target.chooseAreaLl = null;
    target.countryCodeTv = null;
    target.phoneNumEt = null;
    target.vertifyCodeEt = null;
    target.getCodeTv = null;
    target.nextStepBtn = null;
    target.removeAccountIv = null;

    super.unbind();
  }
}
