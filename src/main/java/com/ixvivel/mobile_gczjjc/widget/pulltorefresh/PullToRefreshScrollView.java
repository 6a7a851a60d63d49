/*
 * Supplies a plain ScrollView to PullToRefreshBase and reports its edges from the scroll offset.
 */
package com.ixvivel.mobile_gczjjc.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Pull to refresh over a ScrollView. The child declared inside it in a layout goes into the
 * ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The base adds its header, ScrollView and footer through super.addView, so only views
        // added later, such as the layout child, land here; a ScrollView accepts a single direct
        // child.
        getRefreshableView().addView(child, index, params);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView sv = getRefreshableView();
        View child = sv.getChildAt(0);
        // The end is reached when the offset hits the child height minus the view height: a 1500
        // child in a 1000 view gives 500. A shorter child makes this negative, so offset 0 is the
        // end.
        return child == null || sv.getScrollY() >= child.getHeight() - sv.getHeight();
    }
}
