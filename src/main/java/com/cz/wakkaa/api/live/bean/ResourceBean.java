/*
 * Mutable holder of a media resource: url and duration can be read and written, while size and uri
 * have setters only, so nothing here reads them back.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * A media resource: its url, duration (seconds), size and storage location.
 */
public class ResourceBean implements Serializable {

    private String url;
    private int duration;
    private int size;
    private UriBean uri;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUri(UriBean uri) {
        this.uri = uri;
    }
}
