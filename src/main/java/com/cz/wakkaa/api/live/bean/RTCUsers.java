/*
 * Carries one page of LinkMicUsers entries on top of the fields that ListInfo supplies. Each entry
 * has a user, platform, state, RTC flags, counters and an AgentGrade.
 */
package com.cz.wakkaa.api.live.bean;

import com.cz.wakkaa.api.auth.bean.UserInfo;

import java.io.Serializable;
import java.util.List;

public class RTCUsers extends ListInfo {
    public List<LinkMicUsers> list;

    /**
     * Both nested classes are inner and non-static, so they can only be created through an
     * RTCUsers instance.
     */
    public class LinkMicUsers implements Serializable {
        public UserInfo user;
        public String createdAt;
        public String platform;
        public int state;
        public int chatNum;
        public int rtcEnabled;
        public int rtcOrdered;
        public int rewardAmount;
        public int talkNum;
        public AgentGrade agentGrade;
    }

    public class AgentGrade implements Serializable {
        public String id;
        public String name;
    }
}
