/*
 * Holds a live session's reward amount and real buy count.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class LiveStatistics implements Serializable {

    public double rewardAmount;
    public int realBuyNum;

}
