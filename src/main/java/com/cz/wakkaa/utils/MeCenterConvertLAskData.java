/*
 * Prepares MediaPlayer instances that play an audio URL on the music stream, preparing
 * synchronously so the player returned on success is ready to start. The private variant builds a
 * new looping player, and the public one can reuse a caller's player and plays once.
 */
package com.cz.wakkaa.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;

public class MeCenterConvertLAskData {


    /**
     * 加载服务器音频地址
     *
     * @param url
     */
    private static MediaPlayer initMediaPlay(String url, Context mContext) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(mContext, Uri.parse(url));
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaPlayer;
    }


    /**
     * 加载服务器音频地址
     *
     * @param url
     */
    public static MediaPlayer initMediaPlayUrl(MediaPlayer mediaPlayer, String url, Context mContext) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // reset returns a reused player to the idle state, the only state in which setDataSource
        // is allowed.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(mContext, Uri.parse(url));
            // prepare blocks the calling thread until the source is ready, which for a remote URL
            // includes network I/O.
            mediaPlayer.prepare();
            mediaPlayer.setLooping(false);
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the player is released, even one the caller passed in, and null is
            // returned, so the caller must drop its old reference.
            mediaPlayer.release();
            return null;
        }
        return mediaPlayer;
    }
}
