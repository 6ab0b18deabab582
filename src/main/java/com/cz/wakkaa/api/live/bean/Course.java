/*
 * Describes a course or product entry: pricing and member price, media and content, specs,
 * promotion and trainer, plus UI-side fields such as isPlay and uiPosition.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;
import java.util.List;

public class Course implements Serializable {
    public String id;
    public String title;
    public String createdAt;
    public String bundleId;
    public int deleted;
    public int progress;
    public int buyNum;
    public int visitNum;
    public double price;
    public String type;
    public Media media;
    public Resource content;
    public int state;
    public String img;
    public String intro;
    public List<Specs> specs;
    public Promotion promotion;
    public Trainer trainerBean;
    public MemberPrice memberPrice;
    public double oriPrice;
    public boolean isPlay;
    /**
     * quantity is a boxed Integer, so unlike the int counters it can be null when no value
     * arrived.
     */
    public Integer quantity;
    public int uiPosition;
    public int paid;//判断是否购买
}
