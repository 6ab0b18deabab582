/*
 * Maps a role code to its display label through a static map filled on first use; only "trainer"
 * is mapped, so other codes give null, and null or empty input gives "".
 */
package com.cz.wakkaa.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ConvertType {

    private static final Map<String, String> msgRolemap = new HashMap<>();

    /**
     * 返回角色名称
     *
     * @param role
     * @return
     */
    public static String getRoleName(String role) {
        if (TextUtils.isEmpty(role)) {
            return "";
        }
        if (msgRolemap.size() == 0) {
            initMsgRoleMap();
        }
        return msgRolemap.get(role);
    }

    private static void initMsgRoleMap() {
        msgRolemap.put("trainer", "讲师");
    }

}
