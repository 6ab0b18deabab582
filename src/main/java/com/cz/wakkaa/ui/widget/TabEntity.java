/*
 * Holds a tab's title and its selected and unselected icons for the tab layout library, which
 * reads them through the CustomTabEntity getters.
 */
package com.cz.wakkaa.ui.widget;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 选项卡：标题和选中/未选中图标（只有标题的选项卡图标为0）
 */
public class TabEntity implements CustomTabEntity {
    private final String title;
    private final int selectedIcon;
    private final int unSelectedIcon;

    /**
     * All three fields are final, so changing a tab takes a new TabEntity.
     */
    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    public TabEntity(String title) {
        this(title, 0, 0);
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
