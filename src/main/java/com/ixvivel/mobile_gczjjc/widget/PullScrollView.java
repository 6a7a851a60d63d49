package com.ixvivel.mobile_gczjjc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView whose header view stretches while the user pulls down at the top. Releasing
 * after stretching it past a threshold calls the OnTurnListener; the header then goes back to
 * its height.
 */
public class PullScrollView extends ScrollView {

    public interface OnTurnListener {
        void onTurn();
    }

    /** Stretch in dp past which a release counts as a turn. */
    private static final int TURN_DISTANCE_DP = 60;

    private final int mTouchSlop;
    private final int mTurnDistance;
    private View mHeader;
    private OnTurnListener mOnTurnListener;

    private float mStartY;
    private boolean mPulling;
    /** The header's measured height and layout height before the pull. */
    private int mHeaderHeight;
    private int mHeaderLpHeight;

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTurnDistance = (int) (TURN_DISTANCE_DP * getResources().getDisplayMetrics().density);
    }

    /** The view (inside this ScrollView) that stretches when pulled down. */
    public void setHeader(View header) {
        mHeader = header;
    }

    public void setOnTurnListener(OnTurnListener listener) {
        mOnTurnListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mStartY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mHeader != null
                && getScrollY() == 0 && ev.getY() - mStartY > mTouchSlop) {
            // Take a downward drag at the top even when the content is too short to scroll.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mHeader == null) {
                    break;
                }
                if (!mPulling && getScrollY() > 0) {
                    // Scrolled content: the pull is measured from where the top is reached.
                    mStartY = ev.getY();
                    break;
                }
                float dy = ev.getY() - mStartY;
                if (dy > 0) {
                    ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
                    if (!mPulling) {
                        mPulling = true;
                        mHeaderHeight = mHeader.getHeight();
                        mHeaderLpHeight = lp.height;
                    }
                    lp.height = mHeaderHeight + (int) (dy / 2);
                    mHeader.setLayoutParams(lp);
                    return true;
                } else if (mPulling) {
                    restoreHeader();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    int stretch = mHeader.getLayoutParams().height - mHeaderHeight;
                    restoreHeader();
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && stretch >= mTurnDistance
                            && mOnTurnListener != null) {
                        mOnTurnListener.onTurn();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void restoreHeader() {
        mPulling = false;
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = mHeaderLpHeight;
        mHeader.setLayoutParams(lp);
    }
}
