/*
 * Represents one chat message shown in a live room, with sender name and avatar, text, color,
 * amount, link and payload.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class LiveChatMsg implements Serializable {
    public String id;
    public String name;
    public String detail;
    public int type;
    public String message;
    public String avatar;
    public int contentColor;
    public double amount;
    public String url;
    public PayLoad payload;

    /**
     * Includes every field except url and payload, so log output shows neither of them.
     */
    @Override
    public String toString() {
        return "LiveChatMsg{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", detail='" + detail + '\'' +
                ", type=" + type +
                ", message='" + message + '\'' +
                ", avatar='" + avatar + '\'' +
                ", contentColor=" + contentColor +
                ", amount=" + amount +
                '}';
    }
}
