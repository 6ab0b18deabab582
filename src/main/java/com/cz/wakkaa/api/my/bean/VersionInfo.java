/*
 * Serializable version record: version, url, release notes, beta and force ints, and a nested file
 * with its size and url.
 */
package com.cz.wakkaa.api.my.bean;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    public String version;
    public String url;
    public int beta;//测试版
    public String releaseNotes;
    public int force;
    public File file;

    public static class File implements Serializable {
        public int size;
        public String url;
    }
}
