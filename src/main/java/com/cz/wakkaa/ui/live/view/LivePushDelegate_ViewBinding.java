/*
 * Connects LivePushDelegate's view fields to the views of an inflated push-screen layout and
 * releases them again. The constructor looks up each id in source with a typed required lookup and
 * stores it in the field of the same name; unbind clears this binding's target reference and then
 * sets every one of those fields to null. The two methods cover the same fields, so a field added
 * to one must be added to the other.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.ui.new_live.utils.BeautySettingPannel;
import com.luck.picture.lib.photoview.PhotoView;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class LivePushDelegate_ViewBinding implements Unbinder {
  private LivePushDelegate target;

  /**
   * The target's fields are assigned directly, so they must not be private in LivePushDelegate.
   */
  public LivePushDelegate_ViewBinding(LivePushDelegate target, View source) {
    this.target = target;

    // Two TXCloudVideoView fields are bound: userPushView here and mTcCloudView further down under
    // a different id.
    target.userPushView = Utils.findRequiredViewAsType(source, R.id.user_live_cloud_view, "field 'userPushView'", TXCloudVideoView.class);
    // Each lookup throws if its id is absent from source or the view is not of the requested
    // class, so the layout must contain every id listed here.
    target.vUserPushView = Utils.findRequiredViewAsType(source, R.id.v_userPushView, "field 'vUserPushView'", RelativeLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.volumeImage = Utils.findRequiredViewAsType(source, R.id.live_volume, "field 'volumeImage'", ImageView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.msgFLayout = Utils.findRequiredViewAsType(source, R.id.chat_fl, "field 'msgFLayout'", FrameLayout.class);
    target.chatMsgRv = Utils.findRequiredViewAsType(source, R.id.chat_msg_rv, "field 'chatMsgRv'", RecyclerView.class);
    target.rewardRv = Utils.findRequiredViewAsType(source, R.id.reward_rv, "field 'rewardRv'", RecyclerView.class);
    target.tvCountdown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'tvCountdown'", TextView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.rlPause = Utils.findRequiredViewAsType(source, R.id.rl_pause, "field 'rlPause'", RelativeLayout.class);
    target.rewardRankRv = Utils.findRequiredViewAsType(source, R.id.reward_rank_rv, "field 'rewardRankRv'", RecyclerView.class);
    target.mTcCloudView = Utils.findRequiredViewAsType(source, R.id.trtc_tc_cloud_view, "field 'mTcCloudView'", TXCloudVideoView.class);
    // The beauty settings panel is bound as its own class BeautySettingPannel, so the view under
    // that id must be that class or a subclass.
    target.mBeautyPannelView = Utils.findRequiredViewAsType(source, R.id.beauty_setting_pan, "field 'mBeautyPannelView'", BeautySettingPannel.class);
    // Field names and layout ids do not always match, e.g. pauseReIv comes from
    // pause_recovery_icon and preLinkListIv from iv_reserve_link_mic, so search by id when
    // renaming either side.
    target.pauseReIv = Utils.findRequiredViewAsType(source, R.id.pause_recovery_icon, "field 'pauseReIv'", ImageView.class);
    target.linkFuncLl = Utils.findRequiredViewAsType(source, R.id.link_function_ll, "field 'linkFuncLl'", LinearLayout.class);
    target.countTimeTv = Utils.findRequiredViewAsType(source, R.id.count_live_time, "field 'countTimeTv'", TextView.class);
    target.muteUserIv = Utils.findRequiredViewAsType(source, R.id.mute_user_iv, "field 'muteUserIv'", ImageView.class);
    target.preLinkListIv = Utils.findRequiredViewAsType(source, R.id.iv_reserve_link_mic, "field 'preLinkListIv'", ImageView.class);
    target.msgShowIv = Utils.findRequiredViewAsType(source, R.id.msg_show_iv, "field 'msgShowIv'", ImageView.class);
    target.liveContentLayout = Utils.findRequiredViewAsType(source, R.id.rl_live_content, "field 'liveContentLayout'", RelativeLayout.class);
    target.definitionLayout = Utils.findRequiredViewAsType(source, R.id.live_definition_rl, "field 'definitionLayout'", RelativeLayout.class);
    target.definitionText = Utils.findRequiredViewAsType(source, R.id.live_definition_tv, "field 'definitionText'", TextView.class);
    // lotteryRv is the fourth RecyclerView bound here, next to chatMsgRv, rewardRv and
    // rewardRankRv.
    target.lotteryRv = Utils.findRequiredViewAsType(source, R.id.live_lottery_rv, "field 'lotteryRv'", RecyclerView.class);
    target.beautyContainer = Utils.findRequiredViewAsType(source, R.id.beauty_view_container, "field 'beautyContainer'", RelativeLayout.class);
    target.ivRtcAvatar = Utils.findRequiredViewAsType(source, R.id.iv_rtc_avatar, "field 'ivRtcAvatar'", ImageView.class);
    target.tvRtcName = Utils.findRequiredViewAsType(source, R.id.tv_rtc_name, "field 'tvRtcName'", TextView.class);
    target.tvRtcNick = Utils.findRequiredViewAsType(source, R.id.tv_rtc_nick, "field 'tvRtcNick'", TextView.class);
    target.tvRtcAgent = Utils.findRequiredViewAsType(source, R.id.tv_rtc_agent, "field 'tvRtcAgent'", TextView.class);
    target.imgContainer = Utils.findRequiredViewAsType(source, R.id.img_container, "field 'imgContainer'", RelativeLayout.class);
    // The PhotoView comes from the picture library's photoview package and is bound like the other
    // views.
    target.photoView = Utils.findRequiredViewAsType(source, R.id.photoview, "field 'photoView'", PhotoView.class);
  }

  @Override
  public void unbind() {
    // Copies the target into a local so its fields can still be cleared after the member reference
    // is nulled.
    LivePushDelegate target = this.target;
    // A second call throws IllegalStateException, because the first call leaves this.target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the delegate drop its view references; this list mirrors the
    // constructor one to one.
    target.userPushView = null;
    target.vUserPushView = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.volumeImage = null;
    target.tvNum = null;
    target.llTop = null;
    target.msgFLayout = null;
    target.chatMsgRv = null;
    target.rewardRv = null;
    target.tvCountdown = null;
    target.tvStart = null;
    target.rlPause = null;
    target.rewardRankRv = null;
    target.mTcCloudView = null;
    target.mBeautyPannelView = null;
    target.pauseReIv = null;
    target.linkFuncLl = null;
    target.countTimeTv = null;
    target.muteUserIv = null;
    target.preLinkListIv = null;
    target.msgShowIv = null;
    target.liveContentLayout = null;
    target.definitionLayout = null;
    target.definitionText = null;
    target.lotteryRv = null;
    target.beautyContainer = null;
    target.ivRtcAvatar = null;
    target.tvRtcName = null;
    target.tvRtcNick = null;
    target.tvRtcAgent = null;
    target.imgContainer = null;
    target.photoView = null;
  }
}
