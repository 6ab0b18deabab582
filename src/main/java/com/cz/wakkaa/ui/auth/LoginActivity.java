/*
 * Drives the login screen. The delegate's button calls toLogin, which reads the account and
 * password fields and passes them, with a local client id, to the auth logic. The result returns
 * through onSuccess or onFailure, keyed by request id. A successful sign-in or sign-up stores the
 * response in the account manager, opens the home screen and closes this one. A failure hides the
 * progress indicator and shows the server message as a toast.
 */
package com.cz.wakkaa.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.logic.AuthLogic;
import com.cz.wakkaa.ui.home.HomeActivity;
import com.cz.wakkaa.utils.CommonUtil;

import library.common.util.APKUtils;

public class LoginActivity extends BaseActivity<LoginDelegate> {
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Assigned in onCreate, and toLogin relies on it already being set.
     */
    AuthLogic authLogic;
    @Override
    protected Class<LoginDelegate> getDelegateClass() {
        return LoginDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setSwipeBackEnable(false);
        authLogic = findLogic(new AuthLogic(this));
    }

    /**
     * 登录
     */
    public void toLogin() {
        // The keyboard is hidden and a blocking progress indicator is shown before the request;
        // only the success or failure branch below hides it again.
        APKUtils.hideSoftInputFromWindow(this);
        viewDelegate.showProgress("", true);
        String clientId = CommonUtil.getLocalClient(this);
        authLogic.signin(viewDelegate.etAccount.getText().toString(),
                viewDelegate.etPsw.getText().toString(), clientId);
    }

    @Override
    protected void onSuccess(int id, Object obj, String msg) {
        super.onSuccess(id, obj, msg);
        switch (id){
            // 登录
            case R.id.auth_signin:
            // 注册
            case R.id.auth_signup:
                viewDelegate.hideProgress();
                // Both ids share this branch, so either response must be a LoginResp or the cast
                // throws ClassCastException.
                LoginResp loginResp = (LoginResp)obj;
                AccountManager.getInstance().saveLoginResp(loginResp);
                HomeActivity.start(this);
                // Finishing removes the login screen from the back stack, so Back from the home
                // screen does not return here.
                finish();
                break;


        }
    }

    @Override
    protected void onFailure(int id, Object error, String code, String msg) {
        super.onFailure(id, error, code, msg);
        switch (id){
            // 登录
            case R.id.auth_signin:
                // 注册
            case R.id.auth_signup:
                viewDelegate.hideProgress();
                ToastUtils.showShort(msg);
                break;
        }
    }
}
