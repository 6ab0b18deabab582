package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * A button of the picture/voice live's bottom bar: its name and its icons when selected or not.
 */
public class AliveBottomFuncBean implements Serializable {

    private int selectRes;
    private int unSelectRes;
    private boolean selected;
    private String name;

    public AliveBottomFuncBean(int selectRes, int unSelectRes, boolean selected, String name) {
        this.selectRes = selectRes;
        this.unSelectRes = unSelectRes;
        this.selected = selected;
        this.name = name;
    }

    public int getSelectRes() {
        return selectRes;
    }

    public int getUnSelectRes() {
        return unSelectRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }
}
