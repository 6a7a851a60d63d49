/*
 * Puts every adapter item side by side and scrolls them with scrollX. fillViews builds all
 * children, onMeasure sums their widths, and onLayout places them left to right. A GestureDetector
 * turns drags into scrollTo calls, flings into OverScroller animation advanced in computeScroll,
 * and taps into item clicks. Every scroll position passes through clamp, which bounds it to
 * 0..getMaxScrollX, measured from the last child's right edge. Adapter changes reach the view
 * through mDataObserver, which rebuilds the children.
 */
package com.ixvivel.mobile_gczjjc.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 横向列表：adapter 的每一项从左到右排开，手指拖动或快速滑动横向滚动，点击一项调用 OnItemClickListener。
 * 项数很少（首页的资料分类），所以一次生成全部子 View，数据变化时重新生成。
 * 所有触摸都由本控件处理（不分给子 View），因此 setOnTouchListener 设置的监听能收到完整的手势。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private OverScroller mScroller;
    private GestureDetector mGestureDetector;

    /**
     * Both callbacks rebuild all children, since no views are recycled.
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so a new touch holds the list still. Returning true is
                // what makes the detector deliver the later scroll, fling and tap callbacks.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
                    // 横向拖动时不让外层 ScrollView 抢走事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the last position minus the current one, so dragging left gives a
                // positive value, raises scrollX and reveals items further right.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling (negative velocityX) must raise
                // scrollX. The 0..getMaxScrollX bounds keep the animation within the content.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, getMaxScrollX(), 0, 0);
                // Schedules computeScroll for the next frame, which moves the fling forward.
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding scrollX converts the touch into content coordinates, which match the
                // unscrolled child bounds set in onLayout.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index equals the adapter position because fillViews adds one
                        // child per position, in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataObserver);
        fillViews();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * AdapterView 要求实现；应用不调用
     */
    @Override
    public void setSelection(int position) {
    }

    /**
     * 按 adapter 重新生成全部子 View
     */
    private void fillViews() {
        // The InLayout variants avoid a layout request for each child; a single requestLayout
        // follows.
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // convertView is always null, so the adapter builds a fresh view for each item.
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            addViewInLayout(child, -1, lp, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totalWidth = getPaddingLeft() + getPaddingRight();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Children without a fixed width are measured UNSPECIFIED so they take their natural
            // width. The row may then be wider than the view, which is what gives it something to
            // scroll.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            totalWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = maxHeight + getPaddingTop() + getPaddingBottom();
        // Three 200px items under a 500px AT_MOST spec total 600, which resolves to 500 and leaves
        // 100px to scroll.
        setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // 数据或尺寸变化后，滚动位置不超出内容
        scrollTo(clamp(getScrollX()), 0);
    }

    /** 可以滚动的最大距离 */
    private int getMaxScrollX() {
        if (getChildCount() == 0) {
            return 0;
        }
        // Right padding is included, so the last item can scroll fully into view with the padding
        // after it.
        int contentRight = getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
        return Math.max(0, contentRight - getWidth());
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, getMaxScrollX()));
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Clamping again covers content that shrank while a fling was running.
            scrollTo(clamp(mScroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 触摸不分给子 View，整段手势由 onTouchEvent（和外部设置的 OnTouchListener）处理
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }
}
