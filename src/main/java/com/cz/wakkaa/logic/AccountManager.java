/*
 * Keeps the login response in memory and as a stored JSON string under SHARED_LOGIN_RESULT.
 * saveLoginResp writes both. Each getter first restores the cached response from the stored JSON
 * when memory is empty, then returns one part of it. saveTrainer edits the trainer and writes the
 * whole response back.
 */
package com.cz.wakkaa.logic;

import com.cz.wakkaa.api.auth.bean.ImServer;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.api.auth.bean.Session;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.utils.CommonUtil;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

public class AccountManager {

    /**
     * Created lazily by getInstance on its first call, with no locking.
     */
    static AccountManager instance;

    public static final String SHARED_LOGIN_RESULT = "com.cz.wakkaa.SHARED_LOGIN_RESULT";

    Gson gson = new Gson();

    /**
     * Cached login response; it is null until saved or restored from the stored JSON.
     */
    LoginResp loginResp;
    //登录返回值
    /**
     * trainer
     * session
     * imServers
     * wsServers
     * featureKeys
     */

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Stores the JSON before caching, so after the call the stored copy and memory hold the same
     * response.
     */
    public void saveLoginResp(LoginResp loginResp) {
        CommonUtil.addSysMap(SHARED_LOGIN_RESULT, new Gson().toJson(loginResp));
        this.loginResp = loginResp;
    }

    public Trainer getTrainer() {
        if (loginResp == null) {
            String map = CommonUtil.getSysMap(SHARED_LOGIN_RESULT);
            // The JSON is parsed twice: once here to reject a missing or empty record, and again
            // below to keep the result.
            if (map == null || gson.fromJson(map, LoginResp.class) == null) {
                return null;
            }
            loginResp = gson.fromJson(map, LoginResp.class);
        }
        if (loginResp == null || loginResp.trainer == null) {
            return null;
        }
        return loginResp.trainer;
    }

    public void saveTrainer(Trainer trainer) {
        if (loginResp == null) {
            String map = CommonUtil.getSysMap(SHARED_LOGIN_RESULT);
            // With no stored login there is nothing to update, so the trainer is dropped and
            // nothing is written.
            if (map == null || gson.fromJson(map, LoginResp.class) == null) {
                return;
            }
            loginResp = gson.fromJson(map, LoginResp.class);
        }
        if (loginResp != null) {
            loginResp.trainer = trainer;
            // Rewrites the whole response so the stored JSON reflects the new trainer.
            saveLoginResp(loginResp);
        }
    }


    public Session getSession() {
        if (loginResp == null) {
            String map = CommonUtil.getSysMap(SHARED_LOGIN_RESULT);
            if (map == null || gson.fromJson(map, LoginResp.class) == null) {
                return null;
            }
            loginResp = gson.fromJson(map, LoginResp.class);
        }
        if (loginResp == null || loginResp.session == null) {
            return null;
        }
        return loginResp.session;
    }

    public List<ImServer> getImServers() {
        if (loginResp == null) {
            String map = CommonUtil.getSysMap(SHARED_LOGIN_RESULT);
            if (map == null || gson.fromJson(map, LoginResp.class) == null) {
                return null;
            }
            loginResp = gson.fromJson(map, LoginResp.class);
        }
        if (loginResp == null || loginResp.imServers == null) {
            return null;
        }
        return loginResp.imServers;
    }

    public List<String> getWsServers() {
        if (loginResp == null) {
            String map = CommonUtil.getSysMap(SHARED_LOGIN_RESULT);
            if (map == null || gson.fromJson(map, LoginResp.class) == null) {
                return null;
            }
            loginResp = gson.fromJson(map, LoginResp.class);
        }
        if (loginResp == null || loginResp.wsServers == null) {
            return null;
        }
        return loginResp.wsServers;
    }

    /**
     * Unlike the other getters, this returns an empty list rather than null when there is no
     * login, so callers can iterate without a null check.
     */
    public List<String> getFeatureKeys() {
        if (loginResp == null) {
            String map = CommonUtil.getSysMap(SHARED_LOGIN_RESULT);
            if (map == null || gson.fromJson(map, LoginResp.class) == null) {
                return Collections.emptyList();
            }
            loginResp = gson.fromJson(map, LoginResp.class);
        }
        if (loginResp != null) {
            return loginResp.getFeatureKeys();
        }
        return Collections.emptyList();
    }
}
