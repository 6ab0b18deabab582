package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * A message of the video live's chat websocket.
 */
public class ImSendMsg implements Serializable {
    public String type; //消息类型
    public PayLoad payload;
    public Sender sender;
}
