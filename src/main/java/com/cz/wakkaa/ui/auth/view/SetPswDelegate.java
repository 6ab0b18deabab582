/*
 * Keeps the finish button's background and enabled state in step with the new-password field.
 * judgeStatus runs once with an empty string in initWidget, then again after every edit through
 * the TextWatcher.
 */
package com.cz.wakkaa.ui.auth.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate;

/**
 * 设置新密码：完成按钮只在新密码非空时可点
 */
public class SetPswDelegate extends CommonTitleBarDelegate {
    @BindView(R.id.new_psw_et)
    public EditText newPswEt;
    @BindView(R.id.finish)
    TextView finish;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_set_psw;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("设置新密码");
        // The button starts gray and disabled, since afterTextChanged only fires on edits.
        judgeStatus("");
        newPswEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                judgeStatus(s.toString());
            }
        });
    }

    private void judgeStatus(String psw) {
        // TextUtils.isEmpty checks length only, so a password made of spaces enables the button;
        // no other rule is applied here.
        if (TextUtils.isEmpty(psw)) {
            finish.setBackgroundResource(R.drawable.selector_next_gray_step);
            finish.setEnabled(false);
        } else {
            finish.setBackgroundResource(R.drawable.selector_next_step_red);
            finish.setEnabled(true);
        }
    }
}
