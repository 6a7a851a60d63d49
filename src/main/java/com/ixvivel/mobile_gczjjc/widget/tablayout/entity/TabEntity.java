/*
 * Holds one tab's title and two icon ints, all set by the constructor, and hands them back
 * unchanged through the CustomTabEntity getters.
 */
package com.ixvivel.mobile_gczjjc.widget.tablayout.entity;

import com.ixvivel.mobile_gczjjc.widget.tablayout.listener.CustomTabEntity;

/**
 * 选项卡数据
 */
public class TabEntity implements CustomTabEntity {

    private String title;
    private int selectedIcon;
    private int unSelectedIcon;

    /**
     * The selected icon comes before the unselected one; swapping these arguments swaps the two
     * icons.
     */
    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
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
