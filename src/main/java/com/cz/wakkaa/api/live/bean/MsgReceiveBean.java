/*
 * Holds one received message: its id, live session, payload, sender and type, sequence id, read
 * and replied flags, creation time, ask flag, and two linked MsgReplyToBean records. Access goes
 * through plain getters and setters that store and return fields with no checks.
 */
package com.cz.wakkaa.api.live.bean;

public class MsgReceiveBean {

    /**
     * id is a primitive int, so an id that was never set reads 0.
     */
    private int id;
    private LiveDetail live;
    private PayloadBean payload;
    /**
     * read, replied and ask are stored as ints rather than booleans, and nothing here limits them
     * to 0 or 1.
     */
    private int read;
    private String type;
    private String sequenceId;
    private int replied;
    private SenderBean sender;
    /**
     * createdAt is a long here, unlike the String createdAt in LiveDetail.
     */
    private long createdAt;
    private int ask;
    private MsgReplyToBean replyTo;
    private MsgReplyToBean reply;

    public MsgReplyToBean getReply() {
        return reply;
    }

    public void setReply(MsgReplyToBean reply) {
        this.reply = reply;
    }

    public String getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    public MsgReplyToBean getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(MsgReplyToBean replyTo) {
        this.replyTo = replyTo;
    }

    public int getAsk() {
        return ask;
    }

    public void setAsk(int ask) {
        this.ask = ask;
    }

    public int getReplied() {
        return replied;
    }

    public void setReplied(int replied) {
        this.replied = replied;
    }



    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public LiveDetail getLive() {
        return live;
    }

    public void setLive(LiveDetail live) {
        this.live = live;
    }


    public PayloadBean getPayload() {
        return payload;
    }

    public void setPayload(PayloadBean payload) {
        this.payload = payload;
    }

    public SenderBean getSender() {
        return sender;
    }

    public void setSender(SenderBean sender) {
        this.sender = sender;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


}
