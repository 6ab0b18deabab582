/*
 * Holds a message's id, ask and type with its PayloadBean content; id and ask have only getters,
 * while type and payload also have setters, so they can be replaced after parsing.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * The message a message replies to, or its reply.
 */
public class MsgReplyToBean implements Serializable {

    private int id;
    private int ask;
    private String type;
    private PayloadBean payload;

    public int getId() {
        return id;
    }

    public int getAsk() {
        return ask;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public PayloadBean getPayload() {
        return payload;
    }

    public void setPayload(PayloadBean payload) {
        this.payload = payload;
    }
}
