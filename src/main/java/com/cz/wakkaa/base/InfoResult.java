/*
 * Generic response envelope whose errcode decides success; only the exact string "0" counts, so a
 * null or any other code means failure. The static route method turns any logic or task result (an
 * envelope, a Throwable or a bare object) into a call to one of the two callback interfaces, which
 * the base activity, dialog and fragment pass as method references. errorCode and errorMessage
 * turn a request exception into a code and a user-facing message.
 */
package com.cz.wakkaa.base;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Serializable;

import retrofit2.HttpException;

/**
 * 接口返回的外层：errcode为"0"时成功，result为数据
 */
public class InfoResult<T> implements Serializable {
    private String errcode;
    private String errmsg;
    private T result;

    public InfoResult() {
    }

    public InfoResult(String errcode) {
        this.errcode = errcode;
    }

    public boolean isSuccess() {
        return "0".equals(errcode);
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public interface OnSuccess {
        void onSuccess(int what, Object result, String msg);
    }

    public interface OnFailure {
        void onFailure(int what, Object error, String code, String msg);
    }

    /**
     * 把logic或task的结果交给成功或失败：errcode为"0"的InfoResult成功，其余InfoResult和异常失败
     */
    public static void route(int what, Object data, OnSuccess success, OnFailure failure) {
        // Cases: errcode "0" gives onSuccess with the inner result and errmsg; errcode "1001"
        // gives onFailure with the whole envelope and code "1001".
        if (data instanceof InfoResult) {
            InfoResult<?> result = (InfoResult<?>) data;
            if (result.isSuccess()) {
                success.onSuccess(what, result.getResult(), result.getErrmsg());
            } else {
                failure.onFailure(what, data, result.getErrcode(), result.getErrmsg());
            }
        } else if (data instanceof Throwable) {
            failure.onFailure(what, data, errorCode((Throwable) data), errorMessage((Throwable) data));
        } else {
            // Any other object, null included since instanceof is false for null, counts as
            // success with itself as the result and an empty message.
            success.onSuccess(what, data, "");
        }
    }

    /**
     * 请求异常的错误码：HTTP错误为状态码，其余为"-1"
     */
    public static String errorCode(Throwable e) {
        return e instanceof HttpException ? String.valueOf(((HttpException) e).code()) : "-1";
    }

    /**
     * 请求异常的可读提示
     */
    public static String errorMessage(Throwable e) {
        // HttpException is checked first; JsonParseException is a runtime exception, not an
        // IOException, so the checks never overlap, and anything else gets the generic message.
        if (e instanceof HttpException) {
            return "服务器错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof JsonParseException) {
            return "数据解析错误";
        } else if (e instanceof IOException) {
            return "网络连接失败，请检查网络";
        }
        return "请求失败";
    }
}
