package com.ixvivel.mobile_gczjjc.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a refreshable view between a header and a footer line. Dragging the
 * view down while it shows its start, or up while it shows its end, past a threshold and
 * releasing starts a refresh: the header (or footer) says so and the listener is called, until
 * the caller ends it with {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which edges of the refreshable view can be pulled. */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called for a pull from either edge. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with a method per edge: down from the start, up from the end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Drag distance in dp that starts a refresh when released. */
    private static final int PULL_DISTANCE_DP = 60;

    private final T mRefreshableView;
    private final TextView mHeaderTv;
    private final TextView mFooterTv;
    private final int mTouchSlop;
    private final int mPullDistance;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;

    private float mDownY;
    /** 0 when not dragging, 1 when pulling from the start, -1 when pulling from the end. */
    private int mDragDirection;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);

        mHeaderTv = createIndicator(context);
        mFooterTv = createIndicator(context);
        mRefreshableView = createRefreshableView(context);
        // super.addView: subclasses may route layout children into the refreshable view.
        super.addView(mHeaderTv, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterTv, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createIndicator(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.GRAY);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setVisibility(GONE);
        return tv;
    }

    /** Makes the view that is pulled. */
    protected abstract T createRefreshableView(Context context);

    /** True when the refreshable view shows its very start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its very end. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Ends the refresh and hides the header and footer. */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderTv.setVisibility(GONE);
        mFooterTv.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    checkDragStart(ev.getY());
                }
                break;
            default:
                break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    checkDragStart(ev.getY());
                } else {
                    showPullHint(ev.getY() - mDownY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragDirection != 0) {
                    float distance = (ev.getY() - mDownY) * mDragDirection;
                    int direction = mDragDirection;
                    mDragDirection = 0;
                    if (distance >= mPullDistance) {
                        startRefresh(direction > 0);
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    mDragDirection = 0;
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    /** Starts a drag when the move goes past the touch slop away from an edge the mode permits. */
    private void checkDragStart(float y) {
        if (mRefreshing) {
            return;
        }
        float dy = y - mDownY;
        if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mDragDirection = 1;
        } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mDragDirection = -1;
        }
    }

    /** While dragging, the header or footer tells whether releasing will refresh. */
    private void showPullHint(float dy) {
        boolean enough = dy * mDragDirection >= mPullDistance;
        if (mDragDirection > 0) {
            mHeaderTv.setText(enough ? "松开刷新" : "下拉刷新");
            mHeaderTv.setVisibility(VISIBLE);
        } else {
            mFooterTv.setText(enough ? "松开加载" : "上拉加载更多");
            mFooterTv.setVisibility(VISIBLE);
        }
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        if (fromStart) {
            mFooterTv.setVisibility(GONE);
            mHeaderTv.setText("正在刷新...");
            mHeaderTv.setVisibility(VISIBLE);
        } else {
            mHeaderTv.setVisibility(GONE);
            mFooterTv.setText("正在加载...");
            mFooterTv.setVisibility(VISIBLE);
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
