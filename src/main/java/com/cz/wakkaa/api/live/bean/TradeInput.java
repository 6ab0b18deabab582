package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * Trade input of a reward (sent as JSON).
 */
public class TradeInput implements Serializable {
    public UseBalance useBalance;

    public TradeInput(UseBalance useBalance) {
        this.useBalance = useBalance;
    }
}
