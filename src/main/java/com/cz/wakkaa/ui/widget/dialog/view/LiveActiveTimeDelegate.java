/*
 * Backs a dialog where the user types an activity theme and publishes it. After Butter Knife binds
 * the three views, initWidget runs initView, which focuses the field and asks for the soft
 * keyboard, and then initEvent, which wires cancel, publish and a text watcher. Publish passes
 * non-empty text to the hosting LiveActiveTimeDialog through sendTheme. setSuccess is the success
 * hook: it shows a toast and dismisses the dialog.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.LiveActiveTimeDialog;

public class LiveActiveTimeDelegate extends NoTitleBarDelegate {

    @BindView(R.id.cancel_tv)
    TextView closeTv;
    @BindView(R.id.active_et)
    EditText activeEdt;
    @BindView(R.id.publish_tv)
    TextView publishTv;

    @Override
    public int getContentLayoutId() {
        return R.layout.item_live_active_time;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
        initEvent();
    }

    private void initEvent() {
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseDialog) getFragment()).dismiss();
            }
        });

        publishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String theme = activeEdt.getText().toString();
                // Empty text is stopped here with a toast and never reaches the dialog. Text made
                // only of spaces still passes, because isEmpty checks only the length.
                if (TextUtils.isEmpty(theme)) {
                    showToast(getString(R.string.please_input_active_theme));
                    return;
                }
                ((LiveActiveTimeDialog) getFragment()).sendTheme(theme);
            }
        });

        activeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Both checks test for zero length. An empty field gets the gray background and
                // any character switches it to blue. The button still responds to taps while it is
                // gray.
                if (TextUtils.isEmpty(str) || str.length() == 0) {
                    publishTv.setBackgroundResource(R.drawable.gray_ov);
                } else {
                    publishTv.setBackgroundResource(R.drawable.blue_ov);
                }
            }
        });
    }

    private void initView() {
        activeEdt.setFocusable(true);
        activeEdt.setFocusableInTouchMode(true);
        activeEdt.requestFocus();
        showSoft();
    }

    private void showSoft() {
        // The request runs 50 ms later on a Handler bound to the current thread's looper, which
        // gives the just-focused field time to settle before the keyboard is asked for.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) activeEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(activeEdt, 0);
            }
        }, 50);
    }

    /**
     * Shows the success toast first and then dismisses, so the toast is not tied to the dialog's
     * window.
     */
    public void setSuccess() {
        showToast(getString(R.string.publish_theme_success));
        ((BaseDialog) getFragment()).dismiss();
    }
}
