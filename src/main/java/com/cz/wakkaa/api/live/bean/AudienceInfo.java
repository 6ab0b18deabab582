/*
 * Describes one audience member in a live session: the user, state and mute flags, platform,
 * reward amount, talk and share-click counts, and RTC flag.
 */
package com.cz.wakkaa.api.live.bean;

import com.cz.wakkaa.api.auth.bean.UserInfo;

import java.io.Serializable;

public class AudienceInfo implements Serializable {
    public UserInfo user;
    public int state;
    public int mute;
    public String platform;
    public int rewardAmount;
    public int talkNum;
    public int shareClickNum;
    public int rtcEnabled;
}
