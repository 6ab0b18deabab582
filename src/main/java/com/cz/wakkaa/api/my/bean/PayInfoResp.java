package com.cz.wakkaa.api.my.bean;

import java.io.Serializable;

/**
 * 接口: usr/store/pay_trade; no field of it is read.
 */
public class PayInfoResp implements Serializable {
}
