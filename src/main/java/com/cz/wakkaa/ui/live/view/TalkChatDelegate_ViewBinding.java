/*
 * Binds TalkChatDelegate's views and its click handling. The constructor looks up fourteen
 * required views into delegate fields and attaches a debouncing click listener to five views, each
 * of which passes the clicked view to target.onClick. The five clickable views are also kept in
 * private fields, so unbind can detach their listeners and drop them after clearing the delegate's
 * fields. unbind works once and throws on a repeated call.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class TalkChatDelegate_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the already-cleared marker.
   */
  private TalkChatDelegate target;

  /**
   * These view references exist only so that unbind can remove the click listeners. Three of them
   * (only_ask_tv, talk_send_tv, fold_ll) have no delegate field at all.
   */
  private View keyboardIvView;

  private View audioChangeIvView;

  private View onlyAskTvView;

  private View talkSendTvView;

  private View foldLlView;

  public TalkChatDelegate_ViewBinding(final TalkChatDelegate target, View source) {
    this.target = target;

    View view;
    target.noDataText = Utils.findRequiredViewAsType(source, R.id.no_data_tv, "field 'noDataText'", TextView.class);
    target.bottomFlowLl = Utils.findRequiredViewAsType(source, R.id.talk_bottom_send_ll, "field 'bottomFlowLl'", LinearLayout.class);
    target.recordingView = Utils.findRequiredViewAsType(source, R.id.record_bottom_ll, "field 'recordingView'", LinearLayout.class);
    // findRequiredView followed by castView lets one lookup serve both the field and the click
    // listener. The description string names both for the error message.
    view = Utils.findRequiredView(source, R.id.keyboard_iv, "field 'keyboardIv' and method 'onClick'");
    target.keyboardIv = Utils.castView(view, R.id.keyboard_iv, "field 'keyboardIv'", ImageView.class);
    keyboardIvView = view;
    // DebouncingOnClickListener calls doClick and then ignores further clicks until it re-enables
    // itself on the main thread. That flag is shared by all such listeners, so a quick double tap,
    // even across two of these views, reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_change_iv, "field 'audioChatIv' and method 'onClick'");
    target.audioChatIv = Utils.castView(view, R.id.audio_change_iv, "field 'audioChatIv'", ImageView.class);
    audioChangeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.contentInputEt = Utils.findRequiredViewAsType(source, R.id.content_input_et, "field 'contentInputEt'", EditText.class);
    target.audioSendMsgLl = Utils.findRequiredViewAsType(source, R.id.talk_send_msg_ll, "field 'audioSendMsgLl'", LinearLayout.class);
    target.answerUserLl = Utils.findRequiredViewAsType(source, R.id.answer_user_ll, "field 'answerUserLl'", LinearLayout.class);
    target.answerUserTv = Utils.findRequiredViewAsType(source, R.id.answer_user_tv, "field 'answerUserTv'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.talk_chat_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.headerFl = Utils.findRequiredViewAsType(source, R.id.talk_file_fl, "field 'headerFl'", FrameLayout.class);
    target.foldCb = Utils.findRequiredViewAsType(source, R.id.fold_cb, "field 'foldCb'", CheckBox.class);
    target.talkRv = Utils.findRequiredViewAsType(source, R.id.talk_chat_rv, "field 'talkRv'", RecyclerView.class);
    target.askCb = Utils.findRequiredViewAsType(source, R.id.ask_cb, "field 'askCb'", CheckBox.class);
    // This view is bound only for its click; no delegate field receives it.
    view = Utils.findRequiredView(source, R.id.only_ask_tv, "method 'onClick'");
    onlyAskTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.talk_send_tv, "method 'onClick'");
    talkSendTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fold_ll, "method 'onClick'");
    foldLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TalkChatDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noDataText = null;
    target.bottomFlowLl = null;
    target.recordingView = null;
    target.keyboardIv = null;
    target.audioChatIv = null;
    target.contentInputEt = null;
    target.audioSendMsgLl = null;
    target.answerUserLl = null;
    target.answerUserTv = null;
    target.swipeRefreshLayout = null;
    target.headerFl = null;
    target.foldCb = null;
    target.talkRv = null;
    target.askCb = null;

    // Each listener is removed before its view reference is dropped, so the views no longer call
    // into the released delegate.
    keyboardIvView.setOnClickListener(null);
    keyboardIvView = null;
    audioChangeIvView.setOnClickListener(null);
    audioChangeIvView = null;
    onlyAskTvView.setOnClickListener(null);
    onlyAskTvView = null;
    talkSendTvView.setOnClickListener(null);
    talkSendTvView = null;
    foldLlView.setOnClickListener(null);
    foldLlView = null;
  }
}
