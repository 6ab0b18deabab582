package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

/**
 * 接口: usr/promotion/url_in_app; no field of it is read.
 */
public class PromotionUrl implements Serializable {
}
