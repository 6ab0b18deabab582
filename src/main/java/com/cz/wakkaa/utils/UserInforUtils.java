/*
 * Keeps the logged-in user's LoginResp as one Gson JSON string in CommonUtil's sys map under
 * com.cz.wakkaa.EXTRA_LOGIN_RESULT, and reads or updates parts of it. Every getter re-reads and
 * re-parses that string, so values reflect the last store. Writers parse the record, change one
 * field and serialize the whole record back. With nothing stored, getCurrentLoginResult and the
 * methods built on it throw, while the other getters return null, 0 or an empty string.
 */
package com.cz.wakkaa.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.api.auth.bean.Session;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.google.gson.Gson;

public class UserInforUtils {



    /**
     * 清除个人信息
     */
    public static void clearData() {
        // Only trainer and session are nulled; any other LoginResp fields stay stored.
        LoginResp loginResp = getCurrentLoginResult();
        loginResp.trainer = null;
        loginResp.session = null;
        storeChangedUserInformation(loginResp);
    }

    /**
     * 返回登陆用户id
     *
     * @param context
     * @return
     */
    public static int getCurrentUserId(Context context) {
        LoginResp result = getCurrentLoginResult();
        if (result != null && result.trainer != null) {
            // Returns 0 when the record has no trainer.
            return result.trainer.id;
        }
        return 0;
    }

    /**
     * 获取userId
     *
     * @return
     */
    public static String getTrainerId() {
        // getTrainer runs twice, each time parsing the stored JSON; the id becomes text, e.g. 42
        // gives "42".
        return getTrainer() == null ? null : getTrainer().id + "";
    }

    /**
     * 获取session
     *
     * @return
     */
    public static String getSessionId() {
        // A missing or an empty stored string both yield "" before getSession is tried.
        if (TextUtils.isEmpty(CommonUtil.getSysMap("com.cz.wakkaa.EXTRA_LOGIN_RESULT"))) {
            return "";
        }
        if (getSession() == null) {
            return "";
        }
        return getSession().id;
    }


    /**
     * 保存LoginResp
     *
     * @param results
     */
    public static void storeChangedUserInformation(LoginResp results) {
        if (results != null) {
            CommonUtil.addSysMap("com.cz.wakkaa.EXTRA_LOGIN_RESULT", new Gson().toJson(results));
        }
    }

    /**
     * 保存Trainer
     *
     * @param result
     */
    public static void storeChangedUserIn(Trainer result) {
        if (result != null) {
            String pref = CommonUtil.getSysMap("com.cz.wakkaa.EXTRA_LOGIN_RESULT");
            // Merges into the existing record, starting from an empty object when none is stored,
            // so the session and other fields survive a trainer update.
            LoginResp loginResp = new Gson().fromJson(TextUtils.isEmpty(pref) ? "{}" : pref, LoginResp.class);
            loginResp.trainer = result;
            storeChangedUserInformation(loginResp);
        }
    }

    /**
     * 返回缓存的登陆用户个人信息
     *
     * @return
     */
    public static LoginResp getCurrentLoginResult() {
        String pref = CommonUtil.getSysMap("com.cz.wakkaa.EXTRA_LOGIN_RESULT");
        // Only a null string throws here; for a stored empty string Gson returns null.
        if (pref == null) {
            throw new RuntimeException("get current login result failed, Assert!");
        }
        return new Gson().fromJson(pref, LoginResp.class);
    }

    /**
     * 获取Trainer
     *
     * @return
     */
    public static Trainer getTrainer() {
        String str = CommonUtil.getSysMap("com.cz.wakkaa.EXTRA_LOGIN_RESULT");
        if (str != null) {
            Gson gson = new Gson();
            if (gson.fromJson(str, LoginResp.class) != null) {
                Trainer trainer = gson.fromJson(str, LoginResp.class).trainer;
                return trainer;
            }
        }
        return null;
    }

    /**
     * 获取最小提问要求
     *
     * @return
     */
    public static int getQuestionMinCoin() {
        String str = CommonUtil.getSysMap("com.cz.wakkaa.EXTRA_LOGIN_RESULT");
        if (str != null) {
            Gson gson = new Gson();
            LoginResp loginResp = gson.fromJson(str, LoginResp.class);
            // Defaults to 0 when there is no record or no trainer.
            if (loginResp != null && loginResp.trainer != null) {
                int questionAmount = loginResp.trainer.questionAmount;
                return questionAmount;
            }
        }
        return 0;
    }

    /**
     * 获取Session
     *
     * @return
     */
    public static Session getSession() {

        String str = CommonUtil.getSysMap("com.cz.wakkaa.EXTRA_LOGIN_RESULT");
        if (str != null) {
            Gson gson = new Gson();
            LoginResp loginResp = gson.fromJson(str, LoginResp.class);
            Session session = loginResp.session;
            return session;
        }
        return null;
    }


    /**
     * 设置实时姓币
     */
    public static void setCoin(int coin) {


    }

    /**
     * 设置积分
     */
    public static void setPoints(int points) {


    }

}
