package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * Storage location of a resource.
 */
public class UriBean implements Serializable {
    public String bucket;
    public String key;
    public String vendor;
}
