package com.cz.wakkaa.ui.live.util;

/**
 * 连麦推流方式：在 LiveAbs 之上多了与观众连麦的连接和断开。
 */
public abstract class RtmpLiveFlow extends LiveAbs {

    /**
     * 与观众连麦接通
     */
    public abstract void onConnect();

    /**
     * 与观众连麦断开
     */
    public abstract void onDisConnect();
}
