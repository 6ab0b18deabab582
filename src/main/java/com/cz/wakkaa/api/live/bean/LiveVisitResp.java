/*
 * Holds what a viewer receives on entering a live session: state, play url, reward, chat and
 * lottery flags, slide and websocket address lists, the live detail and playback info.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;
import java.util.List;

public class LiveVisitResp implements Serializable {
    public int state;
    public String playUrl;
    public int rewardAmount;
    public int nextTick;
    public int chatEnabled;
    public int displayLottery;
    public   List<String> ppt;
    public   List<String> websockets;
    public   LiveDetail live;
    public   PlaybackInfo playback;
}
