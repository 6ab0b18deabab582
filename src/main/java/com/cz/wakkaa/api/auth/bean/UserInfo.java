package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
    public String id; //用户ID
    public String name; //姓名
    public String nick; //昵称
    public String avatar; //头像
}
