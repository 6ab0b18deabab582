package com.cz.wakkaa.ui.service;

import com.cz.wakkaa.api.live.bean.ALiveMsgListBean;

/**
 * PlayService's events, called on the main thread.
 */
public interface OnPlayerEventListener {

    /**
     * A new play list was set.
     */
    void onMusicListUpdate();

    /**
     * Another voice message became the playing one (a tap on another row, or the next one after an end).
     */
    void onChange(ALiveMsgListBean bean);

    void onPlayerStart();

    void onPlayerPause();

    /**
     * The playing position changed, in ms; -300 means the playing message ended (or stopped): its
     * row goes back to 0 and not playing.
     */
    void onPublish(int progress);

    /**
     * Percent of a streamed message buffered so far.
     */
    void onBufferingUpdate(int percent);

    /**
     * Time left, in ms, of a stop timer; PlayService keeps no such timer and does not send it.
     */
    void onTimer(long remain);
}
