/*
 * Fills the annotated view fields of the question detail delegate from the inflated layout, after
 * the superclass binds its own views, and clears them again on unbind. The sixteen lookups match
 * the fields by resource id and expected type.
 */
package com.cz.wakkaa.ui.home.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate_ViewBinding;
import com.cz.wakkaa.ui.widget.CircleImageView;

public class AQDetailDetelage_ViewBinding extends CommonTitleBarDelegate_ViewBinding {
  private AQDetailDetelage target;

  @UiThread
  public AQDetailDetelage_ViewBinding(AQDetailDetelage target, View source) {
    // The superclass binds first, so its title bar views are ready before these fields are set.
    super(target, source);

    this.target = target;

    // Each lookup fails with an exception that names the field if the id is missing or the view
    // has another type.
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    target.theafTv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'theafTv'", TextView.class);
    target.unitText = Utils.findRequiredViewAsType(source, R.id.unit_tv, "field 'unitText'", TextView.class);
    target.answerRl = Utils.findRequiredViewAsType(source, R.id.answer_rl, "field 'answerRl'", RelativeLayout.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.avaterIv = Utils.findRequiredViewAsType(source, R.id.avater_civ, "field 'avaterIv'", CircleImageView.class);
    target.costMoneyTv = Utils.findRequiredViewAsType(source, R.id.cost_money_tv, "field 'costMoneyTv'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
    target.refuseBtn = Utils.findRequiredViewAsType(source, R.id.refuse_answer_btn, "field 'refuseBtn'", Button.class);
    target.selfDefineTv = Utils.findRequiredViewAsType(source, R.id.self_define_tv, "field 'selfDefineTv'", TextView.class);
    target.answerLl = Utils.findRequiredViewAsType(source, R.id.answer_ll, "field 'answerLl'", RelativeLayout.class);
    target.playGifIv = Utils.findRequiredViewAsType(source, R.id.play_gif_iv, "field 'playGifIv'", ImageView.class);
    target.teacherCiv = Utils.findRequiredViewAsType(source, R.id.teacher_civ, "field 'teacherCiv'", CircleImageView.class);
    target.timeCountTv = Utils.findRequiredViewAsType(source, R.id.time_account_tv, "field 'timeCountTv'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AQDetailDetelage target = this.target;
    // Unbinding twice throws, because the target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputEt = null;
    target.theafTv = null;
    target.unitText = null;
    target.answerRl = null;
    target.nameTv = null;
    target.contentTv = null;
    target.avaterIv = null;
    target.costMoneyTv = null;
    target.dateTv = null;
    target.refuseBtn = null;
    target.selfDefineTv = null;
    target.answerLl = null;
    target.playGifIv = null;
    target.teacherCiv = null;
    target.timeCountTv = null;
    target.progressbar = null;

    // The parent's bindings are cleared only after this class's fields.
    super.unbind();
  }
}
