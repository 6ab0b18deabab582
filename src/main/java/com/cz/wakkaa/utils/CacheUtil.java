package com.cz.wakkaa.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存: the size of the app's cache dirs as text, clearing them with Glide's caches, and clearing
 * the WebView caches.
 */
public class CacheUtil {

    private static CacheUtil instance;

    public static CacheUtil getInstance() {
        if (instance == null) {
            instance = new CacheUtil();
        }
        return instance;
    }

    /**
     * Size of the internal and external cache dirs, e.g. "0.0B", "1.5KB", "2.3MB".
     */
    public String getAppCacheSize(Context context) {
        long size = FileSizeUtil.getSize(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) size += FileSizeUtil.getSize(external);
        return formatSize(size);
    }

    /**
     * Clears Glide's memory cache now and its disk cache on a background thread (Glide needs one
     * there), and deletes what getAppCacheSize counts: the internal and external cache dirs.
     */
    public void clearImageDiskCache(Context context) {
        Context app = context.getApplicationContext();
        Glide.get(app).clearMemory();
        new Thread(() -> Glide.get(app).clearDiskCache()).start();
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    /**
     * Deletes the WebView's cache files and databases.
     */
    public void clearWebViewCache(Context context) {
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        for (String name : new String[]{"webviewCache", "WebView", "org.chromium.android_webview"}) {
            File dir = new File(context.getCacheDir(), name);
            deleteChildren(dir);
            dir.delete();
        }
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            deleteChildren(child);
            child.delete();
        }
    }

    private static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        if (size < 1024) return df.format(size) + "B";
        if (size < 1024 * 1024) return df.format(size / 1024d) + "KB";
        if (size < 1024 * 1024 * 1024) return df.format(size / (1024d * 1024)) + "MB";
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }
}
