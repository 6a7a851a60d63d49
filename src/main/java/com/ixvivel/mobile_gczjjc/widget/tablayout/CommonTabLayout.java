/*
 * Builds one tab view per entity in setTabData and keeps their looks in step with mCurrentTab
 * through updateTabs. Tabs are matched to entities by index, so the child order must follow the
 * list. A tab click goes through setCurrentTab and then the listener. Until setTabData runs there
 * are no tabs, so setCurrentTab only stores the position.
 */
package com.ixvivel.mobile_gczjjc.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.widget.tablayout.listener.CustomTabEntity;
import com.ixvivel.mobile_gczjjc.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 底部导航栏：一排等宽的选项卡，每个是图标在上、标题在下。
 * 选中的选项卡显示选中图标和蓝色标题，其余显示未选中图标和灰色标题。
 */
public class CommonTabLayout extends LinearLayout {

    /**
     * Holds the list passed to setTabData as given; updateTabs reads each tab's icons from it by
     * child index.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private int mCurrentTab = 0;
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 按数据生成选项卡，第一个为当前选项卡
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        mTabEntities = tabEntities;
        mCurrentTab = 0;
        removeAllViews();
        int pad = dp(4);
        for (int i = 0; i < tabEntities.size(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad, 0, pad);

            ImageView icon = new ImageView(getContext());
            // The icon is child 0 and the title is child 1 of each tab; updateTabs relies on this
            // order.
            tab.addView(icon, new LayoutParams(dp(24), dp(24)));

            TextView title = new TextView(getContext());
            title.setText(tabEntities.get(i).getTabTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = dp(2);
            tab.addView(title, titleParams);

            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current tab only reports a reselect. Any other tab is selected
                    // first, so the listener already sees the new state.
                    if (position == mCurrentTab) {
                        if (mListener != null) {
                            mListener.onTabReselect(position);
                        }
                    } else {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    }
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /**
     * 选中一个选项卡，不通知监听
     */
    public void setCurrentTab(int position) {
        // There is no range check; a position with no tab leaves every tab shown as unselected.
        mCurrentTab = position;
        updateTabs();
    }

    private void updateTabs() {
        int selectedColor = getResources().getColor(R.color.common_blue);
        int normalColor = getResources().getColor(R.color.gray_text_color);
        // Bounded by both the child count and the entity count, so the loop stops at whichever is
        // shorter.
        for (int i = 0; i < getChildCount() && i < mTabEntities.size(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            boolean selected = i == mCurrentTab;
            CustomTabEntity entity = mTabEntities.get(i);
            ((ImageView) tab.getChildAt(0)).setImageResource(
                    selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? selectedColor : normalColor);
        }
    }

    private int dp(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 2 dp at density 2.75 is 5.5,
        // which becomes 6 instead of 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
