/*
 * Holds the fields sent when creating or editing a live session, including share-ranking and ask
 * settings.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class PublishLive implements Serializable {
    public String id;
    public String title;
    public  String intro;
    public String img;
    public String password;
    public String startAt;
    public String endAt;
    public int type;
    public int state;
    public int rtcEnabled;
    public int landscape;
    public int joinBroadcast;
    public Double price;
    /**
     * Starts with enabled true, displayNum 10 and rule VISIT_NUM, while askSettings starts null
     * until it is set.
     */
    public ShareRankingSettings shareRankingSettings = new ShareRankingSettings();
    public AskSettings askSettings;

    public static class AskSettings implements Serializable {
        public boolean enabled;
    }

    /**
     * ShareRankingSettings is an inner class, so outside code needs a PublishLive instance to
     * create one.
     */
    public class ShareRankingSettings implements Serializable {
        public boolean enabled = true;
        public int displayNum = 10;
        public String rule = "VISIT_NUM";
    }
}
