package com.ixvivel.mobile_gczjjc.widget.stickylistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list whose rows are grouped in sections by the adapter's header id. The first row of each
 * section shows the section's header above it, and the header of the section at the top of the
 * list stays drawn over the list while it scrolls.
 */
public class StickyListHeadersListView extends FrameLayout {

    /** Called when a header, in the list or the sticky one, is clicked. */
    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView list, View header, int itemPosition,
                           long headerId, boolean currentlySticky);
    }

    /** Called when the list has been scrolled to its last row. */
    public interface OnLoadingMoreListener {
        void onLoadingMore();
    }

    private final ListView mList;
    private StickyListHeadersAdapter mAdapter;
    private OnHeaderClickListener mOnHeaderClickListener;
    private OnLoadingMoreListener mLoadingMoreListener;

    private View mStickyHeader;
    private long mStickyHeaderId;
    private int mStickyPosition = -1;

    private final OnClickListener mStickyClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, v,
                    mStickyPosition, mStickyHeaderId, true);
        }
    };

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            clearStickyHeader();
        }

        @Override
        public void onInvalidated() {
            clearStickyHeader();
        }
    };

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new ListView(context);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int count = view.getCount();
                if (scrollState == SCROLL_STATE_IDLE && count > 0
                        && view.getLastVisiblePosition() == count - 1 && mLoadingMoreListener != null) {
                    mLoadingMoreListener.onLoadingMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateStickyHeader(firstVisibleItem);
            }
        });
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        mAdapter = adapter;
        adapter.registerDataSetObserver(mObserver);
        mList.setAdapter(new SectionAdapter(adapter));
    }

    /** Positions handed to the listener are the adapter's positions. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    public void setLoadingMoreListener(OnLoadingMoreListener listener) {
        mLoadingMoreListener = listener;
    }

    public void setSelection(int position) {
        mList.setSelection(position);
    }

    private boolean isSectionStart(int position) {
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    /** Drops the sticky header so the next scroll event rebuilds it from the current data. */
    private void clearStickyHeader() {
        mStickyPosition = -1;
        if (mStickyHeader != null) {
            mStickyHeader.setVisibility(GONE);
        }
    }

    private void updateStickyHeader(int first) {
        if (mAdapter == null || first >= mAdapter.getCount()) {
            clearStickyHeader();
            return;
        }
        long headerId = mAdapter.getHeaderId(first);
        if (mStickyPosition < 0 || headerId != mStickyHeaderId) {
            mStickyHeader = swapChild(this, mStickyHeader, mAdapter.getHeaderView(first, mStickyHeader, this),
                    -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mStickyHeaderId = headerId;
        }
        mStickyPosition = first;
        mStickyHeader.setVisibility(VISIBLE);
        if (mOnHeaderClickListener != null) {
            mStickyHeader.setOnClickListener(mStickyClick);
        }
        // The next section's header pushes the sticky one up as it reaches it.
        float offset = 0;
        View next = mList.getChildAt(1);
        if (next != null && first + 1 < mAdapter.getCount() && isSectionStart(first + 1)) {
            offset = Math.min(0, next.getTop() - mStickyHeader.getHeight());
        }
        mStickyHeader.setTranslationY(offset);
    }

    /**
     * Puts view into parent at index in place of old, unless it is old itself; null params keep
     * the view's own. Returns view.
     */
    private static View swapChild(ViewGroup parent, View old, View view, int index,
                                  ViewGroup.LayoutParams params) {
        if (view != old) {
            if (old != null) {
                parent.removeView(old);
            }
            if (params == null) {
                parent.addView(view, index);
            } else {
                parent.addView(view, index, params);
            }
        }
        return view;
    }

    /** A row of the list: the section header (shown on a section's first row) above the item. */
    private static class SectionRow extends LinearLayout {
        View header;
        View item;

        SectionRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }
    }

    /** Wraps the caller's adapter row for row, adding the section headers. */
    private class SectionAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter mInner;

        SectionAdapter(StickyListHeadersAdapter inner) {
            mInner = inner;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SectionRow row = convertView instanceof SectionRow
                    ? (SectionRow) convertView : new SectionRow(getContext());
            row.item = swapChild(row, row.item, mInner.getView(position, row.item, row), -1, null);
            if (isSectionStart(position)) {
                View header = mInner.getHeaderView(position, row.header, row);
                row.header = swapChild(row, row.header, header, 0, null);
                header.setVisibility(VISIBLE);
                if (mOnHeaderClickListener != null) {
                    header.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, v,
                                    position, mInner.getHeaderId(position), false);
                        }
                    });
                }
            } else if (row.header != null) {
                row.header.setVisibility(GONE);
            }
            return row;
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mInner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mInner.unregisterDataSetObserver(observer);
        }
    }
}
