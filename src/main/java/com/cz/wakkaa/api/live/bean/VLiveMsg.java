package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * A video live message; createdAt in milliseconds.
 */
public class VLiveMsg implements Serializable {
    public String type; //text, img, reward
    public Sender sender;
    public VLivePayload payload;
    public long createdAt;
}
