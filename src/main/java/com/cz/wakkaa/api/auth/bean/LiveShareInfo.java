package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

/**
 * 接口: tr/live/share
 */
public class LiveShareInfo implements Serializable {
    public String title; //标题
    public String intro; //简介
    public String img; //图片
    public String url; //分享链接
}
