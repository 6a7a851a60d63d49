/*
 * Shows one tab and one pager page per province, plus a search entry and a popup that picks a
 * province. The view is inflated, then a background task loads the province list into mTitleList.
 * When the task ends, and only if the fragment is still added, setData attaches the pager adapter
 * and binds the tab strip to the pager. The adapter, the popup labels and getPosition all read
 * mTitleList, so a list index equals a page index. Tapping the arrow opens the popup and dims the
 * screen; picking a province moves the pager and dismisses the popup.
 */
package com.ixvivel.mobile_gczjjc.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.activity.SearchActivity;
import com.ixvivel.mobile_gczjjc.bean.ProvinceInfo;
import com.ixvivel.mobile_gczjjc.bean.SimpleData;
import com.ixvivel.mobile_gczjjc.util.PhoneUtil;
import com.ixvivel.mobile_gczjjc.widget.XCFlowLayout;
import com.ixvivel.mobile_gczjjc.widget.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 规范文件的父Fragment,通过ViewPager和子Fragment绑定
 *
 */
public class DocumentFragment extends Fragment implements View.OnClickListener{
    private SlidingTabLayout mTabTitleView; // 标题容器
    private ViewPager mViewPager; // 内容容器
    private MyPagerAdapter mAdapter;
    /**
     * Empty until InitDataTask swaps in the loaded list, so anything reading it before then sees
     * zero provinces.
     */
    private List<SimpleData> mTitleList = new ArrayList<>(); // 列表数据概况
    private PopupWindow mPopupWindow; // 省份弹出框
    private TextView mKeyWordTv; // 搜索框内容
    private ImageView mArrowIv; // 省份弹出框的箭头
    private XCFlowLayout mXcfLayout;
    /**
     * Index of the province highlighted in the popup. It is reset from the pager's current page
     * each time the popup opens.
     */
    private int selectedIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_document, container, false);
        initView(view);
        return view;
    }

    /**
     * 初始化视图
     * @param view
     */
    private void initView(View view) {
        mTabTitleView = (SlidingTabLayout) view.findViewById(R.id.tl_title);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mKeyWordTv = (TextView) view.findViewById(R.id.search_tv);
        mArrowIv = (ImageView) view.findViewById(R.id.arrow_iv);
        mKeyWordTv.setOnClickListener(this);
        mArrowIv.setOnClickListener(this);
        // The list loads off the main thread, so the pager has no adapter until onPostExecute
        // calls setData.
        new InitDataTask().execute();
    }

    /**
     * 为列表，选项卡设置数据
     */
    private void setData() {
        // The adapter is built only after mTitleList is filled, because getCount and the titles
        // come straight from that list.
        mAdapter = new MyPagerAdapter(getChildFragmentManager()); // 注意此处需要用ChildFragment管理器
        mViewPager.setAdapter(mAdapter);
        mTabTitleView.setViewPager(mViewPager);
    }

    /**
     * 点击事件监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tv: // 搜索
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("EXTRA_FLAG", SearchActivity.INTENT_FLAG_DOCUMENT);
                startActivity(intent);
                break;

            case R.id.arrow_iv: // 省份选择
                showPopwindow();
                mArrowIv.setImageResource(R.drawable.arrow_up_icon);
                break;
        }
    }

    /**
     * Gives one page per mTitleList entry, titled with the entry's name.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page fragment receives its province id under the key "titleID" and loads its
            // own documents from it.
            Fragment fragment = new ProvinceDocumentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("titleID", mTitleList.get(position).getId());
            fragment.setArguments(bundle);
            return fragment;
        }

    }

    /**
     * 显示弹出框
     */
    private void showPopwindow() {
        LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_province, null, false);
        // A new popup and label set are built on every open. Focusable plus outside-touchable with
        // a background drawable lets a tap outside the popup dismiss it.
        mPopupWindow = new PopupWindow(popupLayout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mXcfLayout = (XCFlowLayout) popupLayout.findViewById(R.id.fl_xl);
        // Taken before the labels are built, so the label of the page now shown is the one drawn
        // in blue.
        selectedIndex = mViewPager.getCurrentItem();
        initHotWordViews();

        mPopupWindow.showAsDropDown(mTabTitleView);
        // 设置屏幕透明度
        PhoneUtil.setBackgroundAlpha(getContext(), 0.6F);
        // 设置关闭监听,恢复箭头和透明度
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mArrowIv.setImageResource(R.drawable.arrow_bottom_icon);
                PhoneUtil.setBackgroundAlpha(getContext(), 1.0F);
            }
        });
    }

    /**
     * 初始化热词
     */
    @SuppressLint("NewApi")
    private void initHotWordViews() {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // The margins are raw pixel values, and the one params object is reused for every label.
        params.leftMargin = 20;
        params.rightMargin = 20;
        params.topMargin = 8;
        params.bottomMargin = 8;
        for (int i = 0; i < mTitleList.size(); i++) {
            final String provinceId = mTitleList.get(i).getId();
            final String province = mTitleList.get(i).getName();
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(province);
            view.setTextColor(Color.BLACK);
            view.setBackground(getResources().getDrawable(R.drawable.hot_word_selector));

            mXcfLayout.addView(view, params);
            // Compares list index to page index. With the pager on page 2, the third label is
            // recoloured after its default black.
            if(i==selectedIndex){
                view.setTextColor(getResources().getColor(R.color.common_blue));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the captured id back to an index through getPosition, then moves the
                    // pager there. The dismiss that follows also triggers the arrow and alpha
                    // restore.
                    selectedIndex=getPosition(provinceId);
                    mViewPager.setCurrentItem(selectedIndex);
                    mPopupWindow.dismiss();
                }
            });
        }

    }

    /**
     * 返回指定省份的位置
     * @param provinceId
     * @return
     */
    private int getPosition(String provinceId){
        // Returns 0 when no id matches. The loop never breaks, so with duplicate ids the last
        // match wins: ids [a, b, a] and "a" give 2.
        int selectedIndex=0;
        for(int j=0;j<mTitleList.size();j++){
            if(TextUtils.equals(provinceId,mTitleList.get(j).getId())){
                selectedIndex=j;
            }
        }
        return selectedIndex;
    }
    private class InitDataTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread and replaces the list reference rather than adding to the
            // existing list.
            mTitleList = ProvinceInfo.initProvinceData(true);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The fragment may have been detached while the list loaded; it has no pages to set then.
            if (isAdded()) {
                setData();
            }
        }
    }
}
