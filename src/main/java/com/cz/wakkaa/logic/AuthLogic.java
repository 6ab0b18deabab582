/*
 * Each call builds a fresh HashMap of string fields, starts the AuthApi call and passes it to
 * sendRequest with an R.id that tags the request. The calls do not depend on each other here; they
 * share only the AuthApi proxy created in the constructor.
 */
package com.cz.wakkaa.logic;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.AuthApi;
import com.cz.wakkaa.base.WKBaseLogic;

import java.util.HashMap;
import java.util.Map;

/**
 * Request layer over AuthApi: sign in and up, SMS codes, password recovery. Each method builds a
 * string parameter map and hands it to sendRequest with its own R.id. client is the JSON of the
 * device's ClientBean (CommonUtil.getLocalClient).
 */
public class AuthLogic extends WKBaseLogic {

    AuthApi api;

    public AuthLogic(Object subscriber) {
        super(subscriber);
        // The proxy is built once for each logic instance, and every method below reuses it.
        api = create(AuthApi.class);
    }

    public void signin(String account, String password, String clientId) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        // The key is "client" even though the argument is named clientId; the value is the
        // device's client JSON string.
        params.put("client", clientId);
        sendRequest(api.signin(params), R.id.auth_signin);
    }

    /**
     * Sign-up takes the code sent through sendSignupCode for the same areaCode and mobile,
     * together with the new password and the client string.
     */
    public void signup(String areaCode, String mobile, String code, String password, String clientId) {
        Map<String, String> params = new HashMap<>();
        params.put("areaCode", areaCode);
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        params.put("client", clientId);
        sendRequest(api.signup(params), R.id.auth_signup);
    }

    public void sendSignupCode(String areaCode, String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("areaCode", areaCode);
        params.put("mobile", mobile);
        sendRequest(api.sendSignupCode(params), R.id.auth_send_signup_code);
    }

    /**
     * Sends the recovery code, with the same fields as the sign-up code but a separate endpoint
     * and R.id.
     */
    public void sendRecoverpwdCode(String areaCode, String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("areaCode", areaCode);
        params.put("mobile", mobile);
        sendRequest(api.sendRecoverpwdCode(params), R.id.auth_send_recoverpwd_code);
    }

    /**
     * Only checks the recovery code; passwd sends the same areaCode, mobile and code again,
     * together with the new password.
     */
    public void recoverpwdCode(String areaCode, String mobile, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("areaCode", areaCode);
        params.put("mobile", mobile);
        params.put("code", code);
        sendRequest(api.recoverpwdCode(params), R.id.auth_validate_recoverpwd_code);
    }

    public void passwd(String areaCode, String mobile, String code, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("areaCode", areaCode);
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        sendRequest(api.passwd(params), R.id.auth_passwd);
    }

    /**
     * The in-app page that a promotion url leads to.
     */
    public void urlInApp(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        sendRequest(api.urlInApp(params), R.id.auth_url_in_app);
    }
}
