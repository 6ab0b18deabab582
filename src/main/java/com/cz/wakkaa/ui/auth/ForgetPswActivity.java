/*
 * Runs password recovery in two requests through AuthLogic. The get-code tap asks for a recovery
 * code, and the next-step tap asks for that code to be validated. Replies come back by request id
 * to onSuccess/onFailure, which hide the progress indicator each request shows. A valid code
 * passes the area code, number and code to SetPswActivity and closes this screen. The area code is
 * held by the delegate and replaced from CountrySelectActivity's result.
 */
package com.cz.wakkaa.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.CountryInfo;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.AuthLogic;
import com.cz.wakkaa.ui.auth.view.ForgetPswDelegate;

/**
 * 忘记密码：区号和手机号取找回验证码，验证通过后带着区号、手机号和验证码去设置新密码
 */
public class ForgetPswActivity extends BaseActivity<ForgetPswDelegate> {
    /**
     * Request code for the country picker; onActivityResult ignores results carrying any other
     * code.
     */
    private static final int REQUEST_COUNTRY = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ForgetPswActivity.class));
    }

    AuthLogic authLogic;
    /** 验证通过的手机号和验证码，验证请求发出时记下 */
    String mobile, vertifyCode;

    @Override
    protected Class<ForgetPswDelegate> getDelegateClass() {
        return ForgetPswDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        authLogic = findLogic(new AuthLogic(this));
        viewDelegate.setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.choose_area_ll:
                    CountrySelectActivity.startForResult(this, REQUEST_COUNTRY);
                    break;
                case R.id.get_code_tv:
                    // If checkAccount fails, no request goes out and no progress is shown.
                    if (viewDelegate.checkAccount()) {
                        viewDelegate.showProgress("", true);
                        authLogic.sendRecoverpwdCode(viewDelegate.areaCode, viewDelegate.phoneNumEt.getText().toString());
                    }
                    break;
                case R.id.next_step_btn:
                    // The number and code are copied into fields when tapped, so SetPswActivity
                    // gets exactly the values that were validated, even if the text changes while
                    // the request runs.
                    mobile = viewDelegate.phoneNumEt.getText().toString();
                    vertifyCode = viewDelegate.vertifyCodeEt.getText().toString();
                    viewDelegate.showProgress("", true);
                    authLogic.recoverpwdCode(viewDelegate.areaCode, mobile, vertifyCode);
                    break;
            }
        }, R.id.choose_area_ll, R.id.get_code_tv, R.id.next_step_btn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs RESULT_OK and a non-null Intent, so backing out of the picker keeps the current
        // area code.
        if (requestCode == REQUEST_COUNTRY && resultCode == RESULT_OK && data != null) {
            viewDelegate.setCountryInfo((CountryInfo) data.getSerializableExtra("countryInfo"));
        }
    }

    @Override
    protected void onSuccess(int id, Object obj, String msg) {
        super.onSuccess(id, obj, msg);
        switch (id) {
            // 验证码已发送，开始倒计时
            case R.id.auth_send_recoverpwd_code:
                viewDelegate.hideProgress();
                viewDelegate.refreshGetCodeView();
                break;
            // 验证码正确，去设置新密码
            case R.id.auth_validate_recoverpwd_code:
                viewDelegate.hideProgress();
                SetPswActivity.start(this, viewDelegate.areaCode, mobile, vertifyCode);
                finish();
                break;
        }
    }

    @Override
    protected void onFailure(int id, Object error, String code, String msg) {
        super.onFailure(id, error, code, msg);
        // Either failure hides the progress and shows the message passed in.
        switch (id) {
            case R.id.auth_send_recoverpwd_code:
            case R.id.auth_validate_recoverpwd_code:
                viewDelegate.hideProgress();
                viewDelegate.showToast(msg);
                break;
        }
    }
}
