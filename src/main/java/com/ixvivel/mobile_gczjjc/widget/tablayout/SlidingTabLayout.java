/*
 * Builds a horizontally scrolling row of text tabs, one per page of a ViewPager, titled by the
 * adapter's getPageTitle. Tapping a tab calls setCurrentItem on the pager. The pager's page-change
 * listener then calls updateTabSelection, which records mCurrentTab, recolours every tab, posts a
 * scroll that centres the selected tab and invalidates the view. onDraw reads the same mCurrentTab
 * to paint the indicator bar under that tab. setViewPager must be given a pager whose adapter is
 * already set.
 */
package com.ixvivel.mobile_gczjjc.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;

/**
 * 可横向滑动的标题栏，跟随 ViewPager：每页一个标题（adapter 的 getPageTitle），
 * 点击标题切换页面，切换页面时高亮对应标题、在其下方画指示线并把它滚动到可见。
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Children are added in adapter order, so child index equals page position; updateTabSelection
     * and onDraw both rely on this.
     */
    private LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    /**
     * If this index has no child, getChildAt returns null, and both the posted scroll and onDraw
     * then do nothing.
     */
    private int mCurrentTab = 0;
    private Paint mIndicatorPaint = new Paint();
    /**
     * Indicator thickness in pixels, set to dp(2) in the constructor; at density 3 that is 6 px.
     */
    private int mIndicatorHeight;
    private int mSelectedColor;
    private int mNormalColor;

    /**
     * Only onPageSelected is handled, so during a swipe the indicator stays put and jumps once the
     * new page is selected.
     */
    private ViewPager.SimpleOnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateTabSelection(position);
        }
    };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab container to the full width when the tabs together are narrower than
        // this view.
        setFillViewport(true);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow past the view's width so it can scroll;
        // MATCH_PARENT height lets each tab reach the bottom edge, where the indicator is drawn.
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = dp(2);
        mSelectedColor = getResources().getColor(R.color.common_blue);
        mNormalColor = getResources().getColor(R.color.gray_text_color);
        mIndicatorPaint.setColor(mSelectedColor);
    }

    /**
     * 按 ViewPager 的页面生成标题，并跟随它切换
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageListener);
        // Clears tabs left from an earlier call, so the child count matches the new adapter.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(dp(15), 0, dp(15), 0);
            // Final copy of the loop index for the click listener to capture.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Highlights the pager's current page at once, without waiting for a page change.
        updateTabSelection(viewPager.getCurrentItem());
    }

    private void updateTabSelection(int position) {
        mCurrentTab = position;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == position ? mSelectedColor : mNormalColor);
        }
        // 选中的标题在布局后才有位置，滚动放到布局之后
        post(new Runnable() {
            @Override
            public void run() {
                View tab = mTabsContainer.getChildAt(mCurrentTab);
                if (tab != null) {
                    // Centres the tab. Example: container left 0, tab left 300, tab width 100,
                    // view width 400 gives 300 - (400 - 100) / 2 = 150, so the tab ends up at 150
                    // to 250 on screen. HorizontalScrollView keeps the target inside its scroll
                    // range, so negative results stop at 0.
                    smoothScrollTo(mTabsContainer.getLeft() + tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
        // Forces onDraw to run again so the indicator moves under the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab != null) {
            int bottom = getHeight() - getPaddingBottom();
            // Tab positions are relative to the container, so the container's own left is added to
            // them.
            int offset = mTabsContainer.getLeft();
            canvas.drawRect(offset + tab.getLeft(), bottom - mIndicatorHeight, offset + tab.getRight(), bottom, mIndicatorPaint);
        }
    }

    /**
     * Rounds to the nearest pixel. For example, 15 dp at density 1.5 is 22.5, plus 0.5 is 23.0,
     * giving 23 px.
     */
    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
