/*
 * Shows a consent dialog whose body text is fixed in code, with two clickable spans that open
 * WebViewActivity, and reports the user's choice to an OnCloseListener. Title and button labels
 * come from chained setters and are applied in initView when the dialog is created, so they must
 * be set before show(). The confirm button only notifies the listener; cancel notifies and
 * dismisses, and any dismissal also notifies with false.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.ui.home.WebViewActivity;
import com.cz.wakkaa.utils.CommonUtil;

public class AgreeDialog extends Dialog implements View.OnClickListener {

  private TextView titleTxt;
  private TextView contentTxt;
  private TextView submitTxt;
  private TextView cancelTxt;
  private int gravity = -1;

  private Context mContext;
  /**
   * Read in initView during onCreate, which runs on the first show; changing them afterwards does
   * not update the views.
   */
  private String title, content, positiveName, negativeName;
  private OnCloseListener listener;

  public AgreeDialog(Context context) {
    super(context);
    mContext = context;
  }

  public AgreeDialog(Context context, int theme, String content) {
    super(context, theme);
    mContext = context;
    this.content = content;
  }

  public AgreeDialog(Context context, int theme, String content,
      OnCloseListener listener) {
    super(context, theme);
    mContext = context;
    this.content = content;
    this.listener = listener;
  }

  public AgreeDialog(Context context, String content) {
    super(context, R.style.dialog);
    mContext = context;
    this.content = content;
  }

  protected AgreeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    mContext = context;
  }

  public AgreeDialog setTitle(String title) {
    this.title = title;
    return this;
  }

  public AgreeDialog setGravity(int gravity) {
    this.gravity = gravity;
    return this;
  }

  public AgreeDialog setPositiveButton(String name) {
    this.positiveName = name;
    return this;
  }

  public AgreeDialog setNegativeButton(String name) {
    this.negativeName = name;
    return this;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_agree);
    // Touching outside does not close the dialog.
    setCanceledOnTouchOutside(false);
    initView();
    // Any dismissal, including the cancel button's own dismiss() call, reports false, so a cancel
    // tap reaches the listener with false twice.
    setOnDismissListener(new OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialogInterface) {
        if (listener != null) {
          listener.onClick(AgreeDialog.this, false);
        }
      }
    });
  }

  private void initView() {
    titleTxt = findViewById(R.id.title);
    contentTxt = findViewById(R.id.content);
    submitTxt = findViewById(R.id.submit);
    submitTxt.setOnClickListener(this);
    cancelTxt = findViewById(R.id.cancel);
    cancelTxt.setOnClickListener(this);
    SpannableStringBuilder builder =
        new SpannableStringBuilder("为保障您的个人信息安全，使用登录功能需要您先阅读并同意《用户协议》及《隐私政策》");
    // Offsets are character indices into the 40-character text: 27 to 33 covers 《用户协议》 with both
    // brackets, and 34 to the end covers 《隐私政策》.
    builder.setSpan(new TextAgreementClick(), 27, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    builder.setSpan(new TextPrivacyClick(), 34, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    // LinkMovementMethod is what lets the spans receive taps; the transparent highlight hides the
    // tap background.
    contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
    contentTxt.setHighlightColor(CommonUtil.getColor(R.color.transparent));
    contentTxt.setText(builder);
    // An empty or null label keeps the layout's own text.
    if (!TextUtils.isEmpty(positiveName)) {
      submitTxt.setText(positiveName);
    }
    if (!TextUtils.isEmpty(negativeName)) {
      cancelTxt.setText(negativeName);
    }
    if (!TextUtils.isEmpty(title)) {
      titleTxt.setText(title);
    }
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.submit:
        // Submit leaves the dialog open; the listener decides whether to dismiss.
        if (listener != null) {
          listener.onClick(this, true);
        }
        break;
      case R.id.cancel:
        if (listener != null) {
          listener.onClick(this, false);
        }
        dismiss();
        break;
    }
  }

  public interface OnCloseListener {
    void onClick(Dialog dialog, boolean confirm);
  }

  /**
   * 跳转用户协议
   */
  private class TextAgreementClick extends ClickableSpan {
    /**
     * Draws the span in the orange color resource with no underline.
     */
    @Override public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      ds.setColor(CommonUtil.getColor(R.color.c_fc6c00));
      ds.setUnderlineText(false);
    }

    /**
     * Opens WebViewActivity with the user protocol string resource and the about-us type constant.
     */
    @Override public void onClick(View widget) {
      WebViewActivity.start(mContext, CommonUtil.getString(R.string.user_protocol_text),
          WebViewActivity.TYPE_ABOUT_US);
    }
  }

  /**
   * 跳转隐私政策
   */
  private class TextPrivacyClick extends ClickableSpan {
    @Override public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      ds.setColor(CommonUtil.getColor(R.color.c_fc6c00));
      ds.setUnderlineText(false);
    }

    /**
     * Opens WebViewActivity with the user intro string resource and the user-protocol type
     * constant.
     */
    @Override public void onClick(View widget) {
      WebViewActivity.start(mContext, CommonUtil.getString(R.string.user_intro_text),
          WebViewActivity.TYPE_USER_PROTOCOL);
    }
  }
}
