/*
 * Holds a message sender's uid, nick, avatar and role; uid has only a getter, while nick, avatar
 * and role can be overwritten after parsing.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * Sender of a picture/voice live message; role "trainer" marks the trainer.
 */
public class SenderBean implements Serializable {

    private int uid;
    private String nick;
    private String avatar;
    /**
     * Null when not set, so compare it as "trainer".equals(role) to avoid a NullPointerException.
     */
    private String role;

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
