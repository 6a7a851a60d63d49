/*
 * Supplies the ListView that PullToRefreshBase drags and reports when the list is scrolled fully
 * to its top or bottom, which the base checks before it starts a drag.
 */
package com.ixvivel.mobile_gczjjc.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull to refresh over a ListView. The ListView holds one empty header row before the adapter's
 * rows, so click positions are one past the adapter's.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        View header = new View(context);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // The header row has zero height and is added as not selectable, so it takes no space and
        // cannot be clicked.
        listView.addHeaderView(header, null, false);
        listView.setHeaderDividersEnabled(false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        // An empty list counts as being at both edges, so it can still be pulled.
        if (lv.getChildCount() == 0) {
            return true;
        }
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        ListAdapter adapter = lv.getAdapter();
        int count = lv.getChildCount();
        if (adapter == null || count == 0) {
            return true;
        }
        // getAdapter returns the header-wrapping adapter, whose count includes the header row,
        // just as getLastVisiblePosition does; with 10 rows plus the header, the count is 11 and
        // the last visible position must be 10.
        return lv.getLastVisiblePosition() == adapter.getCount() - 1
                && lv.getChildAt(count - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }
}
