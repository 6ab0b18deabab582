/*
 * Carries the result of a sign-in or sign-up call: session, trainer details, feature switches and
 * chat server lists. getFeatureKeys flattens the feature objects into plain key strings for
 * membership checks.
 */
package com.cz.wakkaa.api.auth.bean;

import com.cz.wakkaa.api.live.bean.Trainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 登录响应信息类
 */
public class LoginResp implements Serializable {
    public Session session;//session信息
    public Trainer trainer;//教师详细信息
    public List<Feature> features; //企业开关列表
    public List<String> wsServers; //聊天服务器
    public List<ImServer> imServers;//IM聊天服务器

    /**
     * 获取企业feature字符串列表，用于判断
     * @return
     */
    public List<String> getFeatureKeys() {
        // A new list is built on each call, so callers may modify it without touching features.
        List<String> keys = new ArrayList<>();
        // A null or empty features list yields an empty list, never null.
        if (features != null && features.size() > 0)
            for (Feature item : features)
                if (item.key != null && !keys.contains(item.key))
                    keys.add(item.key);
        // Null keys are skipped and duplicates are kept once, in first-seen order: keys a, null,
        // a, b give [a, b].
        return keys;
    }
}
