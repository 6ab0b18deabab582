/*
 * Describes one setting option: its name, normal and selected icons, colors and selection state.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class LiveSettingBean implements Serializable {

    public String name;

    public int res;

    public int selectColor;

    public int colorRes;

    public int selectRes;

    public boolean isSelect;

    /**
     * Takes selectRes before colorRes and selectColor last, which differs from the field order, so
     * arguments must follow this parameter list.
     */
    public LiveSettingBean(String name, int res, int selectRes, int colorRes, boolean isSelect, int selectColor) {
        this.name = name;
        this.res = res;
        this.colorRes = colorRes;
        this.selectRes = selectRes;
        this.isSelect = isSelect;
        this.selectColor = selectColor;
    }

}
