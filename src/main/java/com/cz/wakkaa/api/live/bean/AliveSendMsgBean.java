package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * Payload of a picture/voice live message to send (sent as JSON): a text, an image url or an
 * audio resource.
 */
public class AliveSendMsgBean implements Serializable {

    private String text;
    private String img;
    private ResourceBean audio;

    /**
     * A text message, or an image one when isImg is true.
     */
    public AliveSendMsgBean(String content, boolean isImg) {
        if (isImg) {
            img = content;
        } else {
            text = content;
        }
    }

    public AliveSendMsgBean(String img) {
        this.img = img;
    }

    public AliveSendMsgBean(ResourceBean audio) {
        this.audio = audio;
    }

    public String getText() {
        return text;
    }

    public String getImg() {
        return img;
    }

    public ResourceBean getAudio() {
        return audio;
    }

    public void setAudio(ResourceBean audio) {
        this.audio = audio;
    }
}
