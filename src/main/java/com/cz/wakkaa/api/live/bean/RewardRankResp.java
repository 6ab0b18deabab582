/*
 * Holds a reward amount, next tick, reward rank and buy count. rewardAmount is a double here but
 * an int in LiveRewardResp.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class RewardRankResp implements Serializable {
    public double rewardAmount;
    public int nextTick;
    public RewardRank rewardRank;
    public int buyNum;
}
