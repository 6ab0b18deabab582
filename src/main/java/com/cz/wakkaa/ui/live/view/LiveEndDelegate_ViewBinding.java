/*
 * Binds the seven LiveEndDelegate view fields by id from a source view, each lookup required and
 * cast to its field type, and unbind sets them all back to null.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class LiveEndDelegate_ViewBinding implements Unbinder {
  private LiveEndDelegate target;

  /**
   * findRequiredViewAsType throws when an id is missing or has the wrong type, naming the quoted
   * field in its message.
   */
  public LiveEndDelegate_ViewBinding(LiveEndDelegate target, View source) {
    this.target = target;

    target.ivAvatarEnd = Utils.findRequiredViewAsType(source, R.id.iv_avatar_end, "field 'ivAvatarEnd'", ImageView.class);
    target.tvNameEnd = Utils.findRequiredViewAsType(source, R.id.tv_name_end, "field 'tvNameEnd'", TextView.class);
    target.durationText = Utils.findRequiredViewAsType(source, R.id.tv_live_duration, "field 'durationText'", TextView.class);
    target.tvAmountEnd = Utils.findRequiredViewAsType(source, R.id.tv_amount_end, "field 'tvAmountEnd'", TextView.class);
    target.tvNumEnd = Utils.findRequiredViewAsType(source, R.id.tv_num_end, "field 'tvNumEnd'", TextView.class);
    target.playbackText = Utils.findRequiredViewAsType(source, R.id.tv_playback, "field 'playbackText'", TextView.class);
    target.creatingLayout = Utils.findRequiredViewAsType(source, R.id.ll_creating, "field 'creatingLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LiveEndDelegate target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatarEnd = null;
    target.tvNameEnd = null;
    target.durationText = null;
    target.tvAmountEnd = null;
    target.tvNumEnd = null;
    target.playbackText = null;
    target.creatingLayout = null;
  }
}
