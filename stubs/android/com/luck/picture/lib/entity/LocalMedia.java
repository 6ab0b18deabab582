// Replacement for the picture selector library's LocalMedia, written from this app's calls.
package com.luck.picture.lib.entity;

/** A picked file: a local copy of it, its cropped copy when cropping was asked for, name and size. */
public class LocalMedia {

    private final String path;
    private final String fileName;
    private final long size;
    private final String cutPath;

    public LocalMedia(String path, String fileName, long size, String cutPath) {
        this.path = path;
        this.fileName = fileName;
        this.size = size;
        this.cutPath = cutPath;
    }

    /** The picked file's local path. */
    public String getPath() {
        return path;
    }

    /** The app-readable copy used on Android 10 and later: the same local file. */
    public String getAndroidQToPath() {
        return path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public boolean isCut() {
        return cutPath != null;
    }

    public String getFileName() {
        return fileName;
    }

    public long getSize() {
        return size;
    }
}
