/*
 * Builds file paths in the external storage root for new recordings (.mp3) and camera shots
 * (.jpg), naming each file from System.nanoTime followed by the current time formatted as
 * HHmmssSSS.
 */
package com.cz.wakkaa.utils;

import android.os.Environment;

import java.io.File;

public class FileOperation {


    /**
     * 录音时命名文件
     *
     * @return
     */
    public static String getPath() {
        String timestamp = DateUtil.getCurrentTime("HHmmssSSS");
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + System.nanoTime() + timestamp + ".mp3";
    }

    /**
     * 摄像头时命名文件
     *
     * @return
     */
    public static String getPathPng() {
        String timestamp = DateUtil.getCurrentTime("HHmmssSSS");
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + System.nanoTime() + timestamp + ".jpg";
    }
}
