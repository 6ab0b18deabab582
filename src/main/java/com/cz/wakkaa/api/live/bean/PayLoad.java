/*
 * Carries a message payload: amount, user and link fields, text, settlement room and reason, and a
 * round with user and loser lists built from Winners.Users.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;
import java.util.List;

public class PayLoad implements Serializable {
    public String id;
    public String userId;
    public double amount;
    public String nick;
    public String avatar;
    public String url;
    public String text;
    public String room; //课程结束结算通知
    public int reason; //课程结算原因影响UI
    public int round;
    public List<Winners.Users> users; //中奖
    public List<Winners.Users> losers;
    public String userNick;
}
