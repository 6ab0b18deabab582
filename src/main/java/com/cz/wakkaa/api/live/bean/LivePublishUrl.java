/*
 * Holds push addresses and a stream name for publishing a live stream, with an expiry time and an
 * app id.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class LivePublishUrl implements Serializable {

    public String obsPushUrl;
    public String obsPushStreamName;
    public String pushUrl;
    public String expiryTime;
    public String appId;
}
