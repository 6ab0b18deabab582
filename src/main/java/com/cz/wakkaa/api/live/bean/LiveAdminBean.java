/*
 * Read-only holder of an admin's id, nick and avatar; with no setters, the private fields keep
 * their defaults unless filled by reflection, as a JSON parser does.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * 直播管理员
 */
public class LiveAdminBean implements Serializable {

    private int id;
    private String nick;
    private String avatar;

    public int getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }
}
