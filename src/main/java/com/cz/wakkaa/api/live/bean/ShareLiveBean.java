/*
 * Holds the image, title, trainer name and intro used to share a live session.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class ShareLiveBean implements Serializable {

    public String img;
    public String title;
    public String trianerName;
    public String intro;


}
