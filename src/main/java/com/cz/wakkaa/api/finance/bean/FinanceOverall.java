/*
 * Holds the account-wide totals from the finance overview call. Every amount is a String, so the
 * getters and setters pass text through unchanged with no parsing or rounding. Fields are public
 * as well, so direct access and the accessors read and write the same value.
 */
package com.cz.wakkaa.api.finance.bean;

import java.io.Serializable;

public class FinanceOverall implements Serializable {



    /**
     * Any sum or comparison across these amounts needs the caller to parse them first, and a null
     * field will fail that parse.
     */
    public String balance;//     字符串     账户余额
    public String revenue;//     字符串     总收益
    public String courseRevenue;//     字符串     课程收益
    public String rewardRevenue;//     字符串     打赏收益
    public String qaAskRevenue;//     字符串     提问收益
    public String qaReadRevenue;//     字符串     回答收益

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getRevenue() {
        return revenue;
    }

    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }

    public String getCourseRevenue() {
        return courseRevenue;
    }

    public void setCourseRevenue(String courseRevenue) {
        this.courseRevenue = courseRevenue;
    }

    public String getRewardRevenue() {
        return rewardRevenue;
    }

    public void setRewardRevenue(String rewardRevenue) {
        this.rewardRevenue = rewardRevenue;
    }

    public String getQaAskRevenue() {
        return qaAskRevenue;
    }

    public void setQaAskRevenue(String qaAskRevenue) {
        this.qaAskRevenue = qaAskRevenue;
    }

    public String getQaReadRevenue() {
        return qaReadRevenue;
    }

    public void setQaReadRevenue(String qaReadRevenue) {
        this.qaReadRevenue = qaReadRevenue;
    }
}
