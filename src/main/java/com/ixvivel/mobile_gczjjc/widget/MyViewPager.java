/*
 * Adds no behaviour to ViewPager; it only provides the constructor that layout inflation calls
 * with attributes.
 */
package com.ixvivel.mobile_gczjjc.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 指标分类的 ViewPager（一级分类页、二级分类页），可在布局中使用
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
