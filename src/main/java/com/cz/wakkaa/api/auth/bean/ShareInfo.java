package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

/**
 * 分享信息
 */
public class ShareInfo implements Serializable {
    public String title; //标题
    public String desc; //描述
    public String imgUrl; //图片
    public String shareLink; //链接
}
