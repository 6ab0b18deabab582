/*
 * Exposes nick and avatar both as public fields and through getters; with no setters, write the
 * fields directly.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * 提问用户
 */
public class UserBean implements Serializable {
    public String nick;
    public String avatar;

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }
}
