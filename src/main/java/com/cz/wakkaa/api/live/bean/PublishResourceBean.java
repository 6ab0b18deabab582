/*
 * Pairs a ResourceBean with a title for publishing.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class PublishResourceBean implements Serializable {

    public ResourceBean resource;

    public String title;

}
