/*
 * Describes a live session: its identity, flags such as mute, selling, talking and rtcEnabled,
 * prices, schedule, media, trainer and products.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;
import java.util.List;

public class LiveDetail implements Serializable {

    public int id;
    public String title;
    public String createdAt;
    public int type;
    public int mute;
    public int selling;
    public int talking;
    public int rtcEnabled;
    public int state;
    public int liveType;
    public int landscape;
    public String playbackUrl;
    /**
     * price and oriPrice are boxed Doubles and may be null, so unboxing them needs a null check.
     */
    public Double price;
    public Double oriPrice;
    public String intro;
    public String notice;
    public String img;
    public String password;
    public String startAt;
    public String endAt;
    public int buyNum;
    public int rewardAccount;
    public int visitNum;
    public Media media;
    public Trainer trainer;
    public List<Product> products;
    public int paid;
    public int liveState;
    /**
     * realStartAt is a long, while startAt and endAt are strings.
     */
    public long realStartAt;
}
