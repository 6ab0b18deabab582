/*
 * Describes a trainer: profile text, counters, categories, and a Setting block holding the RTC
 * flag, a minimum ask amount and live reward revenue.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;
import java.util.List;

public class Trainer implements Serializable {

    public int id;
    public String name;
    public String title;
    public String detail;
    public String createdAt;
    public int answerNum;
    public int liveNum;
    public int mediaId;
    public int priority;
    public String avatar;
    public List<Tag> categories;
    public Setting settings;
    private String talking;
    private String selling;
    private String talkSubject;
    public int questionNum;
    public int followerNum;
    public  int fansNum;
    public int questionAmount;

    /**
     * Setting is a static nested class, so it can be created without a Trainer instance.
     */
    public static class Setting implements Serializable{
        public int rtcEnabled;
        public double askMinAmount;
        public double liveRewardRevenue;
    }
}
