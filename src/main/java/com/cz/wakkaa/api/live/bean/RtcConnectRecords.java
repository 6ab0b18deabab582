/*
 * Carries one page of RtcUser records, each with a user, ids, createdAt as a string and endedAt as
 * a long.
 */
package com.cz.wakkaa.api.live.bean;

import com.cz.wakkaa.api.auth.bean.UserInfo;

import java.io.Serializable;
import java.util.List;

public class RtcConnectRecords extends ListInfo {
    public List<RtcUser> list;


    public class RtcUser implements Serializable {
        public UserInfo user;
        public String id;
        public String liveId;
        public String createdAt;
        public long endedAt;
    }
}
