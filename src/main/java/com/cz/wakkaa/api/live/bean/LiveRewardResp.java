/*
 * Holds the reward amount, reward rank, next tick value and buy count for a live session.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class LiveRewardResp implements Serializable {
    public int rewardAmount;
    public RewardRank rewardRank;
    public int nextTick;
    public int buyNum;
}
