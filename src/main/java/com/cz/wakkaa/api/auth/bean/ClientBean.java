package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

/**
 * @Description: 客户端版本信息
 */
public class ClientBean implements Serializable {
    /**
     * String fields default to null and timezone to 0 until assigned.
     */
    public String version; //版本号
    public String name; //名称
    public String locale; //地区
    public String platform; //平台
    public String osVersion; //操作系统版本
    public int timezone;//时区
    public String pushToken;//推送token


}
