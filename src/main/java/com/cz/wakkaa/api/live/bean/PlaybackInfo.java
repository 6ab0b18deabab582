/*
 * Holds playback state: reminded and generated flags, the url, and an int named on.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class PlaybackInfo implements Serializable {
    public   boolean reminded;
    public   boolean generated;
    public   String url;
    public int on;
}
