/*
 * Shows a generic confirm dialog with a message, an optional title and up to two buttons,
 * reporting which button was pressed to an OnCloseListener. Constructors take the message, title
 * and listener, while chained setters set labels, button visibility and message gravity. All of it
 * is applied once in initView during onCreate, so the setters must be called before show().
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cz.wakkaa.R;

public class IosCommonDialog extends Dialog implements View.OnClickListener {

  private TextView titleTxt;
  private TextView contentTxt;
  private TextView submitTxt;
  private TextView cancelTxt;
  /**
   * -1 keeps the layout's gravity for the message; any other value is passed to setGravity on the
   * message view.
   */
  private int gravity = -1;
  /**
   * When false the button is hidden and gets no click listener.
   */
  private boolean submitVisible = true;
  private boolean cancelVisible = true;

  private Context mContext;
  private String title, content, positiveName, negativeName;
  private OnCloseListener listener;

  public IosCommonDialog(Context context) {
    super(context);
    mContext = context;
  }

  public IosCommonDialog(Context context, int theme, String content,
      OnCloseListener listener) {
    super(context, theme);
    mContext = context;
    this.content = content;
    this.listener = listener;
  }

  public IosCommonDialog(Context context, String content) {
    super(context, R.style.dialog);
    mContext = context;
    this.content = content;
  }

  public IosCommonDialog(Context context, String content, OnCloseListener listener) {
    super(context, R.style.dialog);
    mContext = context;
    this.content = content;
    this.listener = listener;
  }

  public IosCommonDialog(Context context, String title, String content, OnCloseListener listener) {
    super(context, R.style.dialog);
    mContext = context;
    this.title = title;
    this.content = content;
    this.listener = listener;
  }

  /**
   * This one passes the cancelable flag and cancel listener to Dialog and leaves content, title
   * and listener null.
   */
  protected IosCommonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    mContext = context;
  }

  /**
   * Returns this so calls can be chained before show().
   */
  public IosCommonDialog setTitle(String title) {
    this.title = title;
    return this;
  }

  public IosCommonDialog setGravity(int gravity) {
    this.gravity = gravity;
    return this;
  }


  public IosCommonDialog setPositiveButton(String name) {
    this.positiveName = name;
    return this;
  }

  public IosCommonDialog setPositiveVisible(boolean visible) {
    this.submitVisible = visible;
    return this;
  }

  public IosCommonDialog setNegativeButton(String name) {
    this.negativeName = name;
    return this;
  }

  public IosCommonDialog setNegativeVisible(boolean visible) {
    this.cancelVisible = visible;
    return this;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_ios_common);
    // Touching outside does not close the dialog.
    setCanceledOnTouchOutside(false);
    initView();
  }

  private void initView() {
    contentTxt = findViewById(R.id.content);
    titleTxt = findViewById(R.id.title);
    submitTxt = findViewById(R.id.submit);
    cancelTxt = findViewById(R.id.cancel);
    // Content is set unconditionally, unlike title and labels, which are applied only when
    // non-empty.
    contentTxt.setText(content);
    if (submitVisible) {
      submitTxt.setOnClickListener(this);
      if (!TextUtils.isEmpty(positiveName)) {
        submitTxt.setText(positiveName);
      }
    } else {
      submitTxt.setVisibility(View.GONE);
    }
    if (cancelVisible) {
      cancelTxt.setOnClickListener(this);
      if (!TextUtils.isEmpty(negativeName)) {
        cancelTxt.setText(negativeName);
      }
    } else {
      cancelTxt.setVisibility(View.GONE);
    }
    // The title view is made visible only for a non-empty title; an empty one, as the recording
    // panel passes, leaves it as the layout defines it.
    if (!TextUtils.isEmpty(title)) {
      titleTxt.setText(title);
      titleTxt.setVisibility(View.VISIBLE);
    }
    if (gravity != -1) {
      contentTxt.setGravity(gravity);
    }
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.submit:
        // Submit does not dismiss; the listener must call dismiss itself, as the recording panel's
        // cancel prompt does.
        if (listener != null) {
          listener.onClick(this, true);
        }
        break;
      case R.id.cancel:
        if (listener != null) {
          // Cancel notifies with false and then closes the dialog.
          listener.onClick(this, false);
        }
        dismiss();
        break;
    }
  }

  /**
   * confirm is true for the submit button and false for cancel.
   */
  public interface OnCloseListener {
    void onClick(Dialog dialog, boolean confirm);
  }
}
