/*
 * Binds PlaybackDelegate's player view on top of the title-bar bindings made by its parent
 * binding, and clears it on unbind.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;

import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate_ViewBinding;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

public class PlaybackDelegate_ViewBinding extends CommonTitleBarDelegate_ViewBinding {
  private PlaybackDelegate target;

  public PlaybackDelegate_ViewBinding(PlaybackDelegate target, View source) {
    // The parent binds the inherited title-bar views before the player field is bound here.
    super(target, source);

    this.target = target;

    target.niceVideoPlayer = Utils.findRequiredViewAsType(source, R.id.nice_video, "field 'niceVideoPlayer'", NiceVideoPlayer.class);
  }

  @Override
  public void unbind() {
    PlaybackDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The player field is cleared before the parent clears its own fields.
    target.niceVideoPlayer = null;

    super.unbind();
  }
}
