package com.cz.wakkaa.ui.live.util;

/**
 * 推流方式：开播、暂停、恢复、关闭和推流中的画面与声音设置。
 * LivePushDelegate 持有当前的推流方式，普通推流和连麦推流各自实现。
 */
public abstract class LiveAbs {

    /**
     * 倒计时结束后开始推流
     */
    public abstract void startLive();

    /**
     * 暂停直播
     */
    public abstract void pauseLive();

    /**
     * 恢复直播
     */
    public abstract void recoveryLive();

    /**
     * 关闭推流，释放推流组件
     */
    public abstract void destroyLive();

    /**
     * 开启或关闭美颜
     */
    public abstract void beauty(boolean isBeauty);

    /**
     * 按当前镜像状态设置镜像
     */
    public abstract void mirror();

    /**
     * 切换前后摄像头
     */
    public abstract void switchCamera();

    /**
     * 开关麦克风
     */
    public abstract void muteSelf();

    /**
     * 初始化推流画面
     */
    public abstract void initView();
}
