/*
 * Connects NetTestDelegate's three view fields to the inflated layout and clears them again. The
 * constructor looks up each view by id and expected type, and unbind nulls the fields so the
 * delegate stops holding the views.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class NetTestDelegate_ViewBinding implements Unbinder {
  private NetTestDelegate target;

  public NetTestDelegate_ViewBinding(NetTestDelegate target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.resultText = Utils.findRequiredViewAsType(source, R.id.net_test_result, "field 'resultText'", TextView.class);
    target.finishText = Utils.findRequiredViewAsType(source, R.id.net_test_finish, "field 'finishText'", TextView.class);
    target.closeImage = Utils.findRequiredViewAsType(source, R.id.net_test_close, "field 'closeImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    NetTestDelegate target = this.target;
    // target is cleared right after this check, so a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultText = null;
    target.finishText = null;
    target.closeImage = null;
  }
}
