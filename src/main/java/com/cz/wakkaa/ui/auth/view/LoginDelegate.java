/*
 * Sets up the login screen without a title bar: two underlined white links to web pages, a consent
 * check box and a login button. The button is enabled only when the account field, the password
 * field and consent are all present. Both text watchers and the check-box listener pass the
 * current values to judgeStatus. The checked field, which starts true, also guards the login
 * click, and that click calls LoginActivity.toLogin.
 */
package com.cz.wakkaa.ui.auth.view;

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
import com.cz.wakkaa.ui.auth.LoginActivity;
import com.cz.wakkaa.ui.home.WebViewActivity;

public class LoginDelegate extends NoTitleBarDelegate {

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
     * Copy of the check box state; it counts as consented until the listener first reports a
     * change.
     */
    private boolean checked = true;


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void setMode() {
        setDarkMode(getActivity());
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // setFlags replaces all paint flags with the underline flag, which is why anti-aliasing is
        // turned back on right after.
        Paint paint = protocolText.getPaint();
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.white));
        paint = introText.getPaint();
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.white));
        //判断登录条件
        ivAccount.setEnabled(false);
        // Both icons start disabled to match the empty fields before any text is typed.
        ivPsw.setEnabled(false);

        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String account = editable.toString();
                judgeStatus(account,etPsw.getText().toString());
            }
        });

        etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String psw = editable.toString();
                judgeStatus(etAccount.getText().toString(),psw);
            }
        });

        // Toggling consent changes no text, so the state is recomputed here.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checked = isChecked;
            judgeStatus(etAccount.getText().toString(),etPsw.getText().toString());
        });

        // One listener handles three ids. The login case checks consent again at click time
        // instead of relying only on the button's enabled state. The cast requires the host
        // activity to be a LoginActivity.
        setOnClickListener(v -> {
            switch (v.getId()){
                case R.id.tv_login:
                    if (!checked)
                        ToastUtils.showShort("请勾选《隐私协议》和《隐私声明》");
                    else
                        ((LoginActivity) getActivity()).toLogin();
                    break;
                case R.id.login_protocol:
                    WebViewActivity.start(getActivity(), getString(R.string.user_protocol_text), WebViewActivity.TYPE_ABOUT_US);
                    break;
                case R.id.login_intro:
                    WebViewActivity.start(getActivity(), getString(R.string.user_intro_text), WebViewActivity.TYPE_USER_PROTOCOL);
                    break;
            }
        }, R.id.tv_login, R.id.login_protocol, R.id.login_intro);
    }

    /**
     * Each icon's enabled state follows only whether its own field has text. The login button
     * needs both fields filled and consent given.
     */
    private void judgeStatus(String account,String psw){
        if (TextUtils.isEmpty(account)){
            ivAccount.setEnabled(false);
        }else {
            ivAccount.setEnabled(true);
        }

        if (TextUtils.isEmpty(psw)){
            ivPsw.setEnabled(false);
        }else {
            ivPsw.setEnabled(true);
        }

        if (TextUtils.isEmpty(account)||TextUtils.isEmpty(psw)||!checked){
            tvLogin.setEnabled(false);
        }else {
            tvLogin.setEnabled(true);
            ivAccount.setEnabled(true);
        }
    }
}
