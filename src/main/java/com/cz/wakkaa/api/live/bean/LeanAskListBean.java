/*
 * Describes one question entry: its state, privacy and counters, the asking user and the trainer,
 * labelled content fields, an attached resource and an extra payload.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;
import java.util.List;

public class LeanAskListBean implements Serializable {

    public String id;
    public String content;
    public int state;
    public int pinned;
    public int privacy;
    public int readNum;
    public int readAmount;
    public int coin;
    public int gainCoin;
    public int favorNum;
    public int deleted;
    public String createdAt;
    public int mediaId;
    public UserBean user;
    public Trainer trainer;
    public List<LabelBean> contents;
    public ResourceBean resource;
    public PayLoadBean payload;
    public double replyRevenue;
    public int askAmount;


    /**
     * PayLoadBean and LabelBean are inner, non-static classes. Creating one directly therefore
     * needs an enclosing LeanAskListBean instance.
     */
    public class PayLoadBean implements Serializable {
        public String mobile;
        public String birthday;
        public String tag;

    }


    public class LabelBean implements Serializable {
        public String label;
        public String type;
        public int privacy;
        public List<String> values;

    }
}
