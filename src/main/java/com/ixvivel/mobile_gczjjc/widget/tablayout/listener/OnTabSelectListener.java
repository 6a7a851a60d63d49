package com.ixvivel.mobile_gczjjc.widget.tablayout.listener;

/**
 * 选项卡点击监听
 */
public interface OnTabSelectListener {

    /** 点击了一个未选中的选项卡，它已变为选中 */
    void onTabSelect(int position);

    /** 再次点击了当前选中的选项卡 */
    void onTabReselect(int position);
}
