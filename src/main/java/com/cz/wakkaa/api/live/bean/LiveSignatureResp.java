package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * appId and rtcAppId are int here, while LiveSaveResp carries them as long.
 */
public class LiveSignatureResp implements Serializable {

    public int appId;                   //互动直播 API SDKAppId
    public int rtcAppId;                //实时音视频  AppId
    public String userSig;      //用户签名
    public int bizid;                   //业务的业务ID，直播推流地址，后台配置的业务ID
    public String privateMapKey;//房间权限控制
    public String username;//聊天室显示的用户名

}
