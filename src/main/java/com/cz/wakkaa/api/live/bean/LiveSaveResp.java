/*
 * Holds the user name, app ids, user signature, room key and bizid returned for a live session.
 */
package com.cz.wakkaa.api.live.bean;

public class LiveSaveResp {

    public String username;
    public long appId;
    public long rtcAppId;
    public String userSig;
    public String privateMapKey;
    public int bizid;

}
