/*
 * Holds the login session's identifiers and expiry string, with a readable toString for logging.
 */
package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

/**
 * @Description: Session信息
 */

public class Session implements Serializable {
    public int mediaId;//互动课堂媒体ID
    public String id; //session id
    public int platform; //平台
    public String expire; //session过期日期
    public int trainerId; //教师ID

    @Override
    public String toString() {
        // id and expire are wrapped in single quotes and the ints are printed bare, so a null id
        // shows as 'null'.
        return "Session{" +
                "mediaId=" + mediaId +
                ", id='" + id + '\'' +
                ", platform=" + platform +
                ", expire='" + expire + '\'' +
                ", trainerId=" + trainerId +
                '}';
    }
}
