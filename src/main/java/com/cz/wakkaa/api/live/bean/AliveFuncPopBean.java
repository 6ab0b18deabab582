/*
 * Mutable serializable holder for one popup item, filled only through setters: its label, the blue
 * flag, a drawable resource id and an int type code, which default to null, false, 0 and 0 until
 * set.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * An item of the picture/voice live's function popup; blue marks a switched-on item.
 */
public class AliveFuncPopBean implements Serializable {

    private String name;
    /**
     * Starts false, so an item shows as switched off until setBlue(true) is called.
     */
    private boolean blue;
    private int iconRes;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isBlue() {
        return blue;
    }

    public void setBlue(boolean blue) {
        this.blue = blue;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
