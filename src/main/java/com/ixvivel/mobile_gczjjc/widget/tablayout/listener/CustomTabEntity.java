/*
 * Declares the three values a tab provides: title, selected icon and unselected icon.
 */
package com.ixvivel.mobile_gczjjc.widget.tablayout.listener;

/**
 * 一个选项卡的数据：标题和选中、未选中两个图标
 */
public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
