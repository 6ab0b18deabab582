package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * 交易结果: paid 1 when already paid, otherwise payInfo holds the WeChat pay request (JSON).
 */
public class StorePayResp implements Serializable {
    public int paid;
    public String payInfo;
}
