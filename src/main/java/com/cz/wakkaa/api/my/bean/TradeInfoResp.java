/*
 * Bundles the trade with the points offer and the basic balance available to pay.
 */
package com.cz.wakkaa.api.my.bean;

import java.io.Serializable;

/**
 * 接口: usr/store/pre_create_trade
 */
public class TradeInfoResp implements Serializable {
    public TradeInfo trade;
    public PointInfo pointInfo;
    public int availableBasicBalance;
}
