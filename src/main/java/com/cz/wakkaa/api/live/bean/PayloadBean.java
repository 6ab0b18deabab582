package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * Content of a picture/voice live message: text, image url or audio resource. amount is in
 * hundredths (rewards); id is the revoked message's id.
 */
public class PayloadBean implements Serializable {

    private String id;
    private String text;
    private String img;
    private ResourceBean audio;
    private int amount;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public ResourceBean getAudio() {
        return audio;
    }

    public void setAudio(ResourceBean audio) {
        this.audio = audio;
    }

    public int getAmount() {
        return amount;
    }
}
