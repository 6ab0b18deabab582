/*
 * Holds the login screen's views and keeps the login button in step with the input. Any change to
 * the account text, the password text or the agreement checkbox reruns judgeStatus, which enables
 * the button only when both fields are non-empty and the box is checked. Checking the box first
 * opens an agreement dialog and keeps the box unchecked until the user confirms; isAgree records
 * that confirmation. Tapping login calls back into LoginActivity.toLogin, so this delegate must be
 * hosted by a LoginActivity. The two underlined texts open web pages.
 */
package com.cz.wakkaa.ui.auth;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.home.WebViewActivity;
import com.cz.wakkaa.ui.widget.dialog.AgreeDialog;

public class LoginDelegate extends NoTitleBarDelegate {

    /**
     * Public because LoginActivity reads the text of this field and of etPsw directly when
     * submitting.
     */
    @BindView(R.id.et_account)
    public EditText etAccount;
    @BindView(R.id.et_psw)
    public EditText etPsw;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.iv_account)
    ImageView ivAccount;
    @BindView(R.id.iv_psw)
    ImageView ivPsw;
    @BindView(R.id.login_cb)
    AppCompatCheckBox checkBox;
    @BindView(R.id.login_protocol)
    TextView protocolText;
    @BindView(R.id.login_intro)
    TextView introText;
    /**
     * True only after the user confirmed the agreement dialog, and cleared whenever the box is
     * unchecked, so checking it again opens the dialog again.
     */
    boolean isAgree = false;

    @Override
    public void setMode() {
        setDarkMode(getActivity());
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        Paint paint = protocolText.getPaint();
        // 设置下划线文字
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.white));

        Paint paint1 = introText.getPaint();
        // 设置下划线文字
        paint1.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint1.setAntiAlias(true);
        paint1.setColor(getResources().getColor(R.color.white));
        // The icons and the login button start disabled; only judgeStatus, run from the listeners
        // below, enables them.
        ivAccount.setEnabled(false);
        ivPsw.setEnabled(false);
        tvLogin.setEnabled(false);
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the other field's current text so judgeStatus always sees both values,
                // whichever field changed.
                String account = s.toString();
                String psw = etPsw.getText().toString();
                judgeStatus(account,psw);
            }
        });
        etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                String account = etAccount.getText().toString();
                judgeStatus(account,psw);
            }
        });
        checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if(isChecked){
                // Calling setChecked(false) here fires this listener again with isChecked false,
                // which clears isAgree and reruns judgeStatus. The confirm path sets isAgree
                // before setChecked(true), so that re-entrant call skips the dialog and the box
                // stays checked.
                if(!isAgree){
                    checkBox.setChecked(false);
                    new AgreeDialog(getActivity(), R.style.dialog, "",
                            (dialog, confirm) -> {
                                if (confirm) {
                                    isAgree = true;
                                    checkBox.setChecked(true);
                                    judgeStatus(etAccount.getText().toString(),
                                            etPsw.getText().toString());
                                }
                                // Dismissed on either answer; on a decline the box simply stays
                                // unchecked.
                                dialog.dismiss();
                            }).setNegativeButton("不同意").setPositiveButton("同意").show();
                }
            }else{
                isAgree = false;
                judgeStatus(etAccount.getText().toString(),
                        etPsw.getText().toString());
            }

        });
        setOnClickListener(view -> {
            switch (view.getId()){
                case R.id.tv_login:
                    // The button is only enabled while the box is checked, but the click still
                    // checks it and shows a hint instead of logging in.
                    if (!checkBox.isChecked())
                        ToastUtils.showShort("请勾选《用户协议》和《隐私政策》");
                    else
                        ((LoginActivity)getActivity()).toLogin();
                    break;
                case R.id.login_protocol:
                    WebViewActivity.start(getActivity(),getString(R.string.user_protocol_text),WebViewActivity.TYPE_ABOUT_US);
                    break;
                case R.id.login_intro:
                    WebViewActivity.start(getActivity(),getString(R.string.user_intro_text),WebViewActivity.TYPE_USER_PROTOCOL);
                    break;

            }

        },R.id.tv_login, R.id.login_protocol, R.id.login_intro);
    }

    /**
     * Each icon reflects only whether its own field is empty; the login button also needs the
     * checkbox. Example: account "a", empty password, box checked gives ivAccount enabled, ivPsw
     * disabled and the button disabled and unselected. Filling the password then enables and
     * selects the button.
     */
    private void judgeStatus(String account, String psw){
        if(TextUtils.isEmpty(account)){
            ivAccount.setEnabled(false);
        }else{
            ivAccount.setEnabled(true);
        }
        if(TextUtils.isEmpty(psw)){
            ivPsw.setEnabled(false);
        }else{
            ivPsw.setEnabled(true);
        }
        if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(psw) && checkBox.isChecked()){
            tvLogin.setSelected(true);
            tvLogin.setEnabled(true);
            ivAccount.setEnabled(true);
        }else{
            tvLogin.setEnabled(false);
            tvLogin.setSelected(false);
        }
    }
}
