package com.cz.wakkaa.ui.service;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cz.wakkaa.api.live.bean.ALiveMsgListBean;
import com.cz.wakkaa.api.live.bean.ResourceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The one player of voice messages, shared by the live chat, the Q&A panel and the recorders
 * (which pause it). The play list holds the audio messages in chat order; when one ends, the next
 * one in the list starts. Its events go to the last listener set, on the main thread. Callers use
 * it through getPlayService(), which always gives the same instance; nothing starts it.
 */
public class PlayService {
    private static final int IDLE = 0, PREPARING = 1, PLAYING = 2, PAUSED = 3;
    private static final int PUBLISH_INTERVAL = 500;
    private static final int END = -300;
    private static PlayService playService;

    private final List<ALiveMsgListBean> mMusicList = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean prepared;
    private int state = IDLE;
    private int pendingSeek = -1;
    private int currentPosition;
    private ALiveMsgListBean playingMusic;
    private OnPlayerEventListener listener;

    // While playing, the position is sent every PUBLISH_INTERVAL ms.
    private final Runnable publish = new Runnable() {
        @Override
        public void run() {
            if (state != PLAYING) return;
            if (listener != null) listener.onPublish(getCurrentPlayPosition());
            handler.postDelayed(this, PUBLISH_INTERVAL);
        }
    };

    public static PlayService getPlayService() {
        if (playService == null) {
            playService = new PlayService();
        }
        return playService;
    }

    public void setOnPlayEventListener(OnPlayerEventListener listener) {
        this.listener = listener;
    }

    /**
     * The list is copied, so clearing getmMusicList() leaves the caller's list alone.
     */
    public void setPlayList(List<ALiveMsgListBean> list) {
        mMusicList.clear();
        if (list != null) mMusicList.addAll(list);
        if (listener != null) listener.onMusicListUpdate();
    }

    public List<ALiveMsgListBean> getmMusicList() {
        return mMusicList;
    }

    /**
     * Index in the play list of the message about to play; the next one after it plays when it ends.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public ALiveMsgListBean getPlayingMusic() {
        return playingMusic;
    }

    /**
     * True from play() until a pause, stop or end, loading included.
     */
    public boolean isPlaying() {
        return state == PLAYING || state == PREPARING;
    }

    /**
     * Position of the playing message in ms; 0 before it is loaded.
     */
    public int getCurrentPlayPosition() {
        return prepared && player != null ? player.getCurrentPosition() : 0;
    }

    /**
     * The paused playing message resumes where it was; any other message starts from its
     * beginning.
     */
    public void play(ALiveMsgListBean music) {
        if (music == null) return;
        if (state == PAUSED && playingMusic != null && playingMusic.getId() == music.getId()) {
            resume();
            return;
        }
        boolean changed = playingMusic == null || playingMusic.getId() != music.getId();
        release();
        // A position kept by seekTo belongs to the message it was set for.
        if (changed) pendingSeek = -1;
        int index = indexOf(music);
        if (index >= 0) currentPosition = index;
        playingMusic = music;
        if (changed && listener != null) listener.onChange(music);

        String url = getUrl(music);
        if (TextUtils.isEmpty(url)) {
            onEnd();
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (pendingSeek >= 0) {
                mp.seekTo(pendingSeek);
                pendingSeek = -1;
            }
            if (state == PREPARING) start();
        });
        player.setOnCompletionListener(mp -> onEnd());
        // A message that cannot be played is passed over like one that ended.
        player.setOnErrorListener((mp, what, extra) -> {
            onEnd();
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (listener != null) listener.onBufferingUpdate(percent);
        });
        state = PREPARING;
        if (listener != null) listener.onPublish(0);
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            onEnd();
        }
    }

    public void pause() {
        if (state == PLAYING) {
            player.pause();
        } else if (state != PREPARING) {
            return;
        }
        state = PAUSED;
        handler.removeCallbacks(publish);
        if (listener != null) listener.onPlayerPause();
    }

    /**
     * Pauses what plays, or plays the current message again (resuming it when paused).
     */
    public void playPause() {
        if (isPlaying()) {
            pause();
        } else if (playingMusic != null) {
            play(playingMusic);
        }
    }

    /**
     * Before the message is loaded, the position is kept and applied once it is.
     */
    public void seekTo(int msec) {
        if (prepared && player != null) {
            player.seekTo(msec);
            if (listener != null && playingMusic != null) listener.onPublish(getCurrentPlayPosition());
        } else {
            pendingSeek = msec;
        }
    }

    /**
     * Stops and releases the player. clear also forgets the playing message and the listener, for
     * a screen that is leaving; otherwise the listener is told the message stopped (-300).
     */
    public void stop(boolean clear) {
        release();
        if (clear) {
            playingMusic = null;
            listener = null;
        } else if (listener != null && playingMusic != null) {
            listener.onPublish(END);
        }
    }

    private void resume() {
        if (prepared) {
            start();
        } else {
            state = PREPARING;
        }
    }

    private void start() {
        player.start();
        state = PLAYING;
        if (listener != null) listener.onPlayerStart();
        handler.removeCallbacks(publish);
        handler.post(publish);
    }

    /**
     * The ended message's row is reset (-300), then the next one in the list plays.
     */
    private void onEnd() {
        release();
        if (listener != null && playingMusic != null) listener.onPublish(END);
        int next = currentPosition + 1;
        if (next < mMusicList.size()) {
            currentPosition = next;
            play(mMusicList.get(next));
        }
    }

    private void release() {
        handler.removeCallbacks(publish);
        if (player != null) {
            MediaPlayer old = player;
            player = null;
            old.setOnCompletionListener(null);
            old.setOnErrorListener(null);
            old.release();
        }
        prepared = false;
        pendingSeek = state == IDLE ? pendingSeek : -1;
        state = IDLE;
    }

    private int indexOf(ALiveMsgListBean music) {
        for (int i = 0; i < mMusicList.size(); i++) {
            if (mMusicList.get(i).getId() == music.getId()) return i;
        }
        return -1;
    }

    private static String getUrl(ALiveMsgListBean music) {
        if (music.getPayload() == null) return null;
        ResourceBean audio = music.getPayload().getAudio();
        return audio == null ? null : audio.getUrl();
    }
}
