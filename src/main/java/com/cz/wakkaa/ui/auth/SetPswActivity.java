/*
 * Submits a new password for a number checked in the previous step. start stores the area code,
 * number and code as extras. The finish tap sends them to AuthLogic.passwd together with the typed
 * password. Success goes to LoginActivity and closes this screen; failure hides progress and shows
 * the message.
 */
package com.cz.wakkaa.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.AuthLogic;
import com.cz.wakkaa.ui.auth.view.SetPswDelegate;

import library.common.util.APKUtils;

/**
 * 设置新密码：用忘记密码一步验证过的区号、手机号和验证码（Intent extras）提交新密码，成功后回到登录
 */
public class SetPswActivity extends BaseActivity<SetPswDelegate> {

    /**
     * These keys must match the ones read in the click handler; a missing extra reads back as null
     * and is sent that way.
     */
    public static void start(Context context, String areaCode, String mobile, String code) {
        Intent intent = new Intent(context, SetPswActivity.class);
        intent.putExtra("areaCode", areaCode);
        intent.putExtra("mobile", mobile);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    AuthLogic authLogic;

    @Override
    protected Class<SetPswDelegate> getDelegateClass() {
        return SetPswDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        authLogic = findLogic(new AuthLogic(this));
        viewDelegate.setOnClickListener(v -> {
            // Extras are read from the launching Intent on every tap, not cached, so each retry
            // sends the same checked number and code.
            APKUtils.hideSoftInputFromWindow(this);
            viewDelegate.showProgress("", true);
            authLogic.passwd(getIntent().getStringExtra("areaCode"), getIntent().getStringExtra("mobile"),
                    getIntent().getStringExtra("code"), viewDelegate.newPswEt.getText().toString());
        }, R.id.finish);
    }

    @Override
    protected void onSuccess(int id, Object obj, String msg) {
        super.onSuccess(id, obj, msg);
        if (id == R.id.auth_passwd) {
            viewDelegate.hideProgress();
            viewDelegate.showToast("密码设置成功，请重新登录");
            LoginActivity.start(this);
            finish();
        }
    }

    @Override
    protected void onFailure(int id, Object error, String code, String msg) {
        super.onFailure(id, error, code, msg);
        if (id == R.id.auth_passwd) {
            viewDelegate.hideProgress();
            viewDelegate.showToast(msg);
        }
    }
}
