/*
 * Binds SetPswDelegate's two view fields on top of what the CommonTitleBarDelegate binding already
 * attaches. The super constructor runs first for the base fields, and unbind clears this class's
 * fields before handing over to super.unbind.
 */
package com.cz.wakkaa.ui.auth.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate_ViewBinding;

public class SetPswDelegate_ViewBinding extends CommonTitleBarDelegate_ViewBinding {
  private SetPswDelegate target;

  @UiThread
  public SetPswDelegate_ViewBinding(SetPswDelegate target, View source) {
    super(target, source);

    this.target = target;

    // A missing new_psw_et or finish view, or one of another type, makes this lookup throw during
    // binding.
    target.newPswEt = Utils.findRequiredViewAsType(source, R.id.new_psw_et, "field 'newPswEt'", EditText.class);
    target.finish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'finish'", TextView.class);
  }

  @Override
  public void unbind() {
    SetPswDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newPswEt = null;
    target.finish = null;

    // Called last so the base bindings are released after this class's own, as the base's
    // @CallSuper unbind requires.
    super.unbind();
  }
}
