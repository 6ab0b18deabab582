/*
 * Holds one ranking entry: a count, a number, an amount and the user. The only constructor
 * requires all four values.
 */
package com.cz.wakkaa.api.live.bean;

import com.cz.wakkaa.api.auth.bean.UserInfo;

import java.io.Serializable;

public class LiveRank implements Serializable {

    public int count;
    public int num;
    public double amount;
    public UserInfo user;

    public LiveRank(int count, int num, double amount, UserInfo user) {
        this.count = count;
        this.num = num;
        this.amount = amount;
        this.user = user;
    }
}
