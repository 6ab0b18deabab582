package com.cz.wakkaa.api.auth;

import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.api.auth.bean.PromotionUrl;
import com.cz.wakkaa.base.InfoResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * @Description: 认证相关接口
 */
public interface AuthApi {

    //注册
    @FormUrlEncoded
    @POST("usr/user/signup")
    Observable<InfoResult<LoginResp>> signup(@FieldMap Map<String, String> map);

    //登录
    @FormUrlEncoded
    @POST("tr/trainer/signin")
    Observable<InfoResult<LoginResp>> signin(@FieldMap Map<String, String> map);

    //修改密码
    @FormUrlEncoded
    @POST("usr/user/passwd")
    Observable<InfoResult<String>> passwd(@FieldMap Map<String, String> map);

    //获取短信验证码
    @FormUrlEncoded
    @POST("usr/user/send_signup_code")
    Observable<InfoResult<String>> sendSignupCode(@FieldMap Map<String, String> map);

    //获取验证码
    @FormUrlEncoded
    @POST("usr/user/send_recoverpwd_code")
    Observable<InfoResult<String>> sendRecoverpwdCode(@FieldMap Map<String, String> map);

    //验证短信验证码
    @FormUrlEncoded
    @POST("usr/user/validate_recoverpwd_code")
    Observable<InfoResult<String>> recoverpwdCode(@FieldMap Map<String, String> map);


    //接口：跳转到app内页面的链接信息
    @FormUrlEncoded
    @POST("usr/promotion/url_in_app")
    Observable<InfoResult<PromotionUrl>> urlInApp(@FieldMap Map<String, String> map);
}
