package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * Sender of a video live message.
 */
public class Sender implements Serializable {
    public int uid;
    public String nick;
    public String avatar;
}
