/*
 * Binds PublishLiveDelegate's views in the ButterKnife style. The constructor lets the title-bar
 * parent binding run first, then finds each required view in source by id, casts it to the
 * declared widget type and stores it in the matching delegate field. unbind reverses this by
 * clearing these fields before handing off to the parent. It can run only once, because target is
 * nulled on the first call.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate_ViewBinding;

public class PublishLiveDelegate_ViewBinding extends CommonTitleBarDelegate_ViewBinding {
  /**
   * Kept only so that unbind can reach the delegate; null means the bindings are already cleared.
   */
  private PublishLiveDelegate target;

  public PublishLiveDelegate_ViewBinding(PublishLiveDelegate target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is missing or the view has
    // another type, so the layout has to contain every one of these ids.
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.tvCountTitle = Utils.findRequiredViewAsType(source, R.id.tv_count_title, "field 'tvCountTitle'", TextView.class);
    target.rgLiveTime = Utils.findRequiredViewAsType(source, R.id.rg_live_time, "field 'rgLiveTime'", RadioGroup.class);
    target.tvPreTime = Utils.findRequiredViewAsType(source, R.id.tv_pre_time, "field 'tvPreTime'", TextView.class);
    target.llLiveTime = Utils.findRequiredViewAsType(source, R.id.ll_live_time, "field 'llLiveTime'", LinearLayout.class);
    target.rbChargeLive = Utils.findRequiredViewAsType(source, R.id.rb_charge_live, "field 'rbChargeLive'", RadioButton.class);
    target.rbPublicLive = Utils.findRequiredViewAsType(source, R.id.rb_public_live, "field 'rbPublicLive'", RadioButton.class);
    target.rbCodeLive = Utils.findRequiredViewAsType(source, R.id.rb_code_live, "field 'rbCodeLive'", RadioButton.class);
    target.rgLiveType = Utils.findRequiredViewAsType(source, R.id.rg_live_type, "field 'rgLiveType'", RadioGroup.class);
    target.etLiveType = Utils.findRequiredViewAsType(source, R.id.et_live_type, "field 'etLiveType'", EditText.class);
    target.rbCloseLinkMic = Utils.findRequiredViewAsType(source, R.id.rb_live_close_link_mic, "field 'rbCloseLinkMic'", RadioButton.class);
    target.etIntro = Utils.findRequiredViewAsType(source, R.id.et_intro, "field 'etIntro'", EditText.class);
    target.tvCountIntro = Utils.findRequiredViewAsType(source, R.id.tv_count_intro, "field 'tvCountIntro'", TextView.class);
    target.linkMicLl = Utils.findRequiredViewAsType(source, R.id.link_mic_ll, "field 'linkMicLl'", LinearLayout.class);
    target.rbLiveSceneRecreation = Utils.findRequiredViewAsType(source, R.id.rb_live_scene_recreation, "field 'rbLiveSceneRecreation'", RadioButton.class);
    target.rbLiveSceneSale = Utils.findRequiredViewAsType(source, R.id.rb_live_scene_sale, "field 'rbLiveSceneSale'", RadioButton.class);
    target.rbLiveSceneEducation = Utils.findRequiredViewAsType(source, R.id.rb_live_scene_education, "field 'rbLiveSceneEducation'", RadioButton.class);
    target.sceneLl = Utils.findRequiredViewAsType(source, R.id.scene_ll, "field 'sceneLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PublishLiveDelegate target = this.target;
    // A second call throws instead of clearing the delegate twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPic = null;
    target.etTitle = null;
    target.tvCountTitle = null;
    target.rgLiveTime = null;
    target.tvPreTime = null;
    target.llLiveTime = null;
    target.rbChargeLive = null;
    target.rbPublicLive = null;
    target.rbCodeLive = null;
    target.rgLiveType = null;
    target.etLiveType = null;
    target.rbCloseLinkMic = null;
    target.etIntro = null;
    target.tvCountIntro = null;
    target.linkMicLl = null;
    target.rbLiveSceneRecreation = null;
    target.rbLiveSceneSale = null;
    target.rbLiveSceneEducation = null;
    target.sceneLl = null;

    // The parent's cleanup runs last, the mirror of the constructor, where the parent binds first.
    super.unbind();
  }
}
