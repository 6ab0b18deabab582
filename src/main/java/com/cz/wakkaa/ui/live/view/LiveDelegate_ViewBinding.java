/*
 * Binds each view field of a LiveDelegate to the view found under its id in a source View, and
 * clears those fields again on unbind. The constructor looks each id up as a required view, which
 * fails if a view is missing or is of another type, so the layout must hold all these ids with
 * matching widget classes. unbind may run once only: it drops its own target reference first, then
 * nulls each field so the delegate no longer holds the views.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class LiveDelegate_ViewBinding implements Unbinder {
    /**
     * The target reference also marks whether the binding is active: it is non-null from
     * construction until unbind and null afterwards.
     */
    private LiveDelegate target;

    /**
     * Must run on the UI thread, after the view tree that holds these ids exists, because each
     * lookup searches source.
     */
    @UiThread
    public LiveDelegate_ViewBinding(LiveDelegate target, View source) {
        this.target = target;

        // The quoted text names the field and appears only in the error raised when a lookup
        // fails; the class argument checks and casts the view that is found.
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
        target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
        target.ivTalk = Utils.findRequiredViewAsType(source, R.id.iv_talk, "field 'ivTalk'", ImageView.class);
        target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
        // The layout's iv_tan element must be a TextView or a subclass of it, or this lookup
        // fails.
        target.ivTan = Utils.findRequiredViewAsType(source, R.id.iv_tan, "field 'ivTan'", TextView.class);
        target.ivGoods = Utils.findRequiredViewAsType(source, R.id.iv_goods, "field 'ivGoods'", ImageView.class);
        target.productNumTv = Utils.findRequiredViewAsType(source, R.id.product_num_tv, "field 'productNumTv'", TextView.class);
        target.ivReward = Utils.findRequiredViewAsType(source, R.id.iv_reward, "field 'ivReward'", ImageView.class);
        target.rewardRankRv = Utils.findRequiredViewAsType(source, R.id.reward_rank_rv, "field 'rewardRankRv'", RecyclerView.class);
        target.chatMsgRv = Utils.findRequiredViewAsType(source, R.id.chat_msg_rv, "field 'chatMsgRv'", RecyclerView.class);
        target.rewardRv = Utils.findRequiredViewAsType(source, R.id.reward_rv, "field 'rewardRv'", RecyclerView.class);
        target.rlPause = Utils.findRequiredViewAsType(source, R.id.rl_pause, "field 'rlPause'", RelativeLayout.class);
        target.llBottomMenu = Utils.findRequiredViewAsType(source, R.id.ll_bottom_menu, "field 'llBottomMenu'", LinearLayout.class);
        target.sendEdit = Utils.findRequiredViewAsType(source, R.id.send_edit, "field 'sendEdit'", EditText.class);
        target.sendMsg = Utils.findRequiredViewAsType(source, R.id.send_msg, "field 'sendMsg'", TextView.class);
        target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
        target.llSendMessage = Utils.findRequiredViewAsType(source, R.id.ll_send_message, "field 'llSendMessage'", LinearLayout.class);
        target.llNotice = Utils.findRequiredViewAsType(source, R.id.ll_notice, "field 'llNotice'", LinearLayout.class);
        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
        target.ivPause = Utils.findRequiredViewAsType(source, R.id.iv_pause, "field 'ivPause'", ImageView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlTrainer = Utils.findRequiredViewAsType(source, R.id.rl_trainer, "field 'rlTrainer'", RelativeLayout.class);
        target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
        target.ivAvatarEnd = Utils.findRequiredViewAsType(source, R.id.iv_avatar_end, "field 'ivAvatarEnd'", ImageView.class);
        target.tvNameEnd = Utils.findRequiredViewAsType(source, R.id.tv_name_end, "field 'tvNameEnd'", TextView.class);
        target.tvAmountEnd = Utils.findRequiredViewAsType(source, R.id.tv_amount_end, "field 'tvAmountEnd'", TextView.class);
        target.tvNumEnd = Utils.findRequiredViewAsType(source, R.id.tv_num_end, "field 'tvNumEnd'", TextView.class);
        // layoutEndView is looked up without a type, so any View class is accepted for
        // layout_end_view.
        target.layoutEndView = Utils.findRequiredView(source, R.id.layout_end_view, "field 'layoutEndView'");
        target.loadingPbar = Utils.findRequiredViewAsType(source, R.id.loading_pbar, "field 'loadingPbar'", ProgressBar.class);
        target.activeMsgTv = Utils.findRequiredViewAsType(source, R.id.active_msg_tv, "field 'activeMsgTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveDelegate target = this.target;
        // A second unbind throws IllegalStateException instead of doing nothing, because the first
        // call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled in the order they were bound. Every field bound in the constructor
        // must also appear here, or the delegate keeps a reference to that view after unbind.
        target.surfaceView = null;
        target.llTop = null;
        target.ivAvatar = null;
        target.tvName = null;
        target.tvNum = null;
        target.ivTalk = null;
        target.ivShare = null;
        target.ivTan = null;
        target.ivGoods = null;
        target.productNumTv = null;
        target.ivReward = null;
        target.rewardRankRv = null;
        target.chatMsgRv = null;
        target.rewardRv = null;
        target.rlPause = null;
        target.llBottomMenu = null;
        target.sendEdit = null;
        target.sendMsg = null;
        target.tvNotice = null;
        target.llSendMessage = null;
        target.llNotice = null;
        target.rlContent = null;
        target.ivPause = null;
        target.ivBack = null;
        target.rlTrainer = null;
        target.tvRank = null;
        target.ivAvatarEnd = null;
        target.tvNameEnd = null;
        target.tvAmountEnd = null;
        target.tvNumEnd = null;
        target.layoutEndView = null;
        target.loadingPbar = null;
        target.activeMsgTv = null;
    }
}
