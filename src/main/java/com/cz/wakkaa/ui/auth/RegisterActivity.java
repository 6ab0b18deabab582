/*
 * Signs a user up in two requests through AuthLogic. The get-code tap sends a sign-up code once
 * checkAccount passes. The account_login_btn tap submits the area code, number, code, password and
 * CommonUtil.getLocalClient. Replies return by request id. A successful sign-up stores the
 * LoginResp in AccountManager, opens HomeActivity and closes this screen. The area code is kept by
 * the delegate and replaced from CountrySelectActivity's result.
 */
package com.cz.wakkaa.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.CountryInfo;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.logic.AuthLogic;
import com.cz.wakkaa.ui.auth.view.RegisterDelegate;
import com.cz.wakkaa.ui.home.HomeActivity;
import com.cz.wakkaa.ui.home.WebViewActivity;
import com.cz.wakkaa.utils.CommonUtil;

import library.common.util.APKUtils;

/**
 * 注册：区号、手机号、验证码（获取后倒计时）和密码；注册成功后保存登录并进入首页
 */
public class RegisterActivity extends BaseActivity<RegisterDelegate> {
    /**
     * Request code for the country picker; only results carrying it are applied.
     */
    private static final int REQUEST_COUNTRY = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    AuthLogic authLogic;

    @Override
    protected Class<RegisterDelegate> getDelegateClass() {
        return RegisterDelegate.class;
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
                    // Nothing is sent and no progress shown unless checkAccount passes.
                    if (viewDelegate.checkAccount()) {
                        viewDelegate.showProgress("", true);
                        authLogic.sendSignupCode(viewDelegate.areaCode, viewDelegate.accountEt.getText().toString());
                    }
                    break;
                case R.id.account_login_btn:
                    // The submit path does not call checkAccount; the keyboard is hidden before
                    // the progress indicator appears.
                    APKUtils.hideSoftInputFromWindow(this);
                    viewDelegate.showProgress("", true);
                    authLogic.signup(viewDelegate.areaCode, viewDelegate.accountEt.getText().toString(),
                            viewDelegate.vertifyCodeEt.getText().toString(), viewDelegate.pswEt.getText().toString(),
                            CommonUtil.getLocalClient(this));
                    break;
                case R.id.tv_account_login:
                    LoginActivity.start(this);
                    // Finishing replaces this screen with the login screen rather than leaving it
                    // underneath.
                    finish();
                    break;
                case R.id.user_protocol:
                    WebViewActivity.start(this, getString(R.string.user_protocol_text), WebViewActivity.TYPE_ABOUT_US);
                    break;
            }
        }, R.id.choose_area_ll, R.id.get_code_tv, R.id.account_login_btn, R.id.tv_account_login, R.id.user_protocol);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs RESULT_OK and non-null data, so a cancelled pick leaves the area code unchanged.
        if (requestCode == REQUEST_COUNTRY && resultCode == RESULT_OK && data != null) {
            viewDelegate.setCountryInfo((CountryInfo) data.getSerializableExtra("countryInfo"));
        }
    }

    @Override
    protected void onSuccess(int id, Object obj, String msg) {
        super.onSuccess(id, obj, msg);
        switch (id) {
            // 验证码已发送，开始倒计时
            case R.id.auth_send_signup_code:
                viewDelegate.hideProgress();
                viewDelegate.refreshGetCodeView();
                break;
            // 注册
            case R.id.auth_signup:
                viewDelegate.hideProgress();
                // The response is stored before HomeActivity starts; obj must be a LoginResp or
                // the cast throws ClassCastException.
                AccountManager.getInstance().saveLoginResp((LoginResp) obj);
                HomeActivity.start(this);
                finish();
                break;
        }
    }

    @Override
    protected void onFailure(int id, Object error, String code, String msg) {
        super.onFailure(id, error, code, msg);
        switch (id) {
            case R.id.auth_send_signup_code:
            // Both requests fail the same way: progress hidden, then the message passed in shown
            // as a toast.
            case R.id.auth_signup:
                viewDelegate.hideProgress();
                viewDelegate.showToast(msg);
                break;
        }
    }
}
