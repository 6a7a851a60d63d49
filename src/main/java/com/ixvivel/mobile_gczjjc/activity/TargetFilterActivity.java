/*
 * Runs a full-screen filter screen for tender searches, where the user picks an area, a price
 * type, a year-month prepared date and a project category path. onCreate reads the current filter
 * values from intent extras, and refreshView pre-checks the matching buttons. getData then loads
 * the area list, which updateView spreads over four area buttons. Clicking a build-type button
 * opens the category panel and requests that type's category tree, which initSelectCategory shows
 * as a first-level list and a second/third-level expandable list; each pick rewrites mProjectType
 * as a slash-joined path. The year and month arrive through an observer registered under key 10004
 * in initView and removed in onDestroy, and commit hands all values on under the same extra keys
 * onCreate reads.
 */
package com.ixvivel.mobile_gczjjc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.adapter.MyPagerAdapter;
import com.ixvivel.mobile_gczjjc.adapter.TargetCategoryFirstAdapter;
import com.ixvivel.mobile_gczjjc.adapter.TargetCategorySecondAdapter;
import com.ixvivel.mobile_gczjjc.bean.CategoryBean;
import com.ixvivel.mobile_gczjjc.bean.TargetAreaBean;
import com.ixvivel.mobile_gczjjc.dialog.LoadDialog;
import com.ixvivel.mobile_gczjjc.net.JsonParse;
import com.ixvivel.mobile_gczjjc.net.MobileEduService;
import com.ixvivel.mobile_gczjjc.net.RequestCallBackModel;
import com.ixvivel.mobile_gczjjc.net.RequestListener;
import com.ixvivel.mobile_gczjjc.util.AppObserverUtils;
import com.ixvivel.mobile_gczjjc.util.ObserverListener;
import com.ixvivel.mobile_gczjjc.volley.VolleyError;
import com.ixvivel.mobile_gczjjc.widget.MyViewPager;
import com.ixvivel.mobile_gczjjc.widget.numberpicker.CustomNumberPicker;
import com.ixvivel.mobile_gczjjc.widget.numberpicker.YearMonthUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//招标筛选

public class TargetFilterActivity extends Activity implements View.OnClickListener {

    /**
     * Request code for the city picker launched from right_iv; onActivityResult only reads the
     * chosen area when the returned request code equals this one.
     */
    private static final int REQUEST_CODE_CITY = 16;
    /**
     * Area buttons filled by updateView from the first four server items. onClick and
     * onActivityResult set every one's checked state by hand, so they behave as one radio group.
     */
    private RadioButton mAreaOne, mAreaTwo, mAreaThree, mAreaFour;
    /**
     * Price-type buttons in the order of the codes 1, 2, 5, 7, 8, which refreshView and onClick
     * map onto them.
     */
    private RadioButton mPriceTypeOne, mPriceTypeTwo, mPriceTypeThree, mPriceTypeFour, mPriceTypeFive;
    /**
     * Build-type buttons for the first-level project codes "1" to "5". Clicking one opens the
     * category panel and loads that code's category tree.
     */
    private RadioButton mBuildOne, mBuildTwo, mBuildThree, mBuildFour, mBuildFive;
    private MyViewPager mViewPager;
    private CustomNumberPicker mYearPicker;
    private CustomNumberPicker mMonthPicker;
    private YearMonthUtil mYearMonthUtil;
    /**
     * Pages of mViewPager: view1 holds the first-level ListView and view2 the expandable
     * second/third-level list.
     */
    private View view1, view2;
    private List<View> views = new ArrayList<>();
    private ExpandableListView mSecondListView;
    private ListView mFirstListView;
    private TargetCategoryFirstAdapter mFirstAdapter;
    private TargetCategorySecondAdapter mSecondAdapter;
    /**
     * pop_layout (filter panel) and category_ll (category panel) are swapped by
     * switchCategoryView, together with their bottom bars mCommitLl and mCompleteLl.
     */
    private View pop_layout, category_ll;
    private View mCommitLl, mCompleteLl;
    private TextView area_title_name_tv;

    /**
     * Code and name of the build button last clicked or set by reset. Every category pick builds
     * mProjectType and mProjectTypeName by prefixing with these; they stay empty until one of
     * those two actions runs.
     */
    private String mFirstProjectType = "";
    private String mFirstProjectTypeName = "";
    private String mPriceType = "";//价格类型 1 投资估算，2 设计概算，5 招标控制价，7 合同价，8 竣工结算价
    private String mPriceTypeStr = "";
    private String mPreparedDate = "";//编制日期 如201707
    private String mPreparedDatestr = "";
    /**
     * After a category pick this holds a path such as "1/12/3"; refreshView only looks at the part
     * before the first slash.
     */
    private String mProjectType = "";//专业类型 1 房建，2 市政，3 轨道，4 园林，5 矿山
    private String mProjectTypeName = "";
    /**
     * Name and id of the chosen area. The id comes from a button's tag or from the city picker's
     * "areaCode" extra.
     */
    private String mAreaName = "";//地区名称
    private String mAreaId = "";//地区id
    private TextView mDateSelectTv;
    /**
     * When empty or absent, commit starts the result list; otherwise commit returns the filter to
     * the caller with setResult.
     */
    private String mFlag;

    /**
     * Rows of the first-level list. After a category response this holds the server data with a
     * synthetic "全部" entry at index 0, and each row's select flag drives its highlight.
     */
    private List<CategoryBean.FirstBean> firstBeans = new ArrayList<>();
    /**
     * Items of the first-level entry last clicked. The group and child click handlers index it
     * with the positions ExpandableListView reports, so it must be the list the second adapter
     * shows.
     */
    private List<CategoryBean.FirstBean.SecondBean> mSecondList = new ArrayList<>();
    /**
     * Year and month from the date observer or from reset; the month is unpadded, e.g. "7".
     */
    private String mSaveYear;
    private String mSaveMonth;
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_filter);
        // The window fills the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Missing extras leave these fields null. refreshView and updateView test them with
        // TextUtils.isEmpty, so a null is treated like an empty value and replaced with a default.
        mIntent = getIntent();
        mPriceType = mIntent.getStringExtra("priceType");
        mProjectType = mIntent.getStringExtra("projectType");
        mAreaId = mIntent.getStringExtra("areaId");
        mPreparedDate = mIntent.getStringExtra("preparedDate");
        mPriceTypeStr = mIntent.getStringExtra("priceTypeStr");
        mPreparedDatestr = mIntent.getStringExtra("preparedDateStr");
        mProjectTypeName = mIntent.getStringExtra("projectName");
        mAreaName = mIntent.getStringExtra("areaName");
        mFlag = mIntent.getStringExtra("flag");
        // initView must run before getData, because the area response's updateView writes to the
        // radio buttons initView looks up.
        initView();
        getData();
    }

    /**
     * 获取专业分类下的数据
     */
    private void getTargetCategoryData() {
        // The second-level list is emptied before the request, so the previous type's groups do
        // not stay visible while the new tree loads. The adapter is created and attached on the
        // first call only.
        mSecondList = new ArrayList<>();
        if (mSecondAdapter == null) {
            mSecondAdapter = new TargetCategorySecondAdapter(TargetFilterActivity.this, mSecondList);
            mSecondListView.setAdapter(mSecondAdapter);
        } else {
            mSecondAdapter.setData(mSecondList);
        }

        // The shared listener hides the dialog and routes the tag "getTargetCategoryData" to
        // initSelectCategory. The build-button click has just set mProjectType to the bare
        // first-level code that this request sends.
        LoadDialog.showDialog(TargetFilterActivity.this, "数据加载中...");//加载数据
        MobileEduService.getInstance(TargetFilterActivity.this).getTargetCategoryData(mProjectType, "getTargetCategoryData", listener);
    }

    private void getData() {

        // The response with tag "getTargetArea" goes to updateView; re_request calls this method
        // again for the same tag.
        LoadDialog.showDialog(TargetFilterActivity.this, "数据加载中...");//加载数据
        MobileEduService.getInstance(TargetFilterActivity.this).getTargetArea("getTargetArea", listener);
    }

    private void initView() {
        // Every clickable view registered here routes to onClick, which dispatches on the view id.
        findViewById(R.id.menu_iv).setOnClickListener(this);
        findViewById(R.id.expand_tv).setOnClickListener(this);
        findViewById(R.id.right_iv).setOnClickListener(this);
        findViewById(R.id.area_ll).setOnClickListener(this);
        findViewById(R.id.commit_tv).setOnClickListener(this);
        findViewById(R.id.complete_tv).setOnClickListener(this);
        findViewById(R.id.trans_ll).setOnClickListener(this);
        findViewById(R.id.reset_tv).setOnClickListener(this);

        pop_layout = findViewById(R.id.pop_layout);
        category_ll = findViewById(R.id.category_ll);
        mCommitLl = findViewById(R.id.commit_ll);
        mCompleteLl = findViewById(R.id.complete_ll);

        area_title_name_tv = (TextView) findViewById(R.id.area_title_name_tv);

        mAreaOne = (RadioButton) findViewById(R.id.area_one_tv);
        mAreaTwo = (RadioButton) findViewById(R.id.area_two_tv);
        mAreaThree = (RadioButton) findViewById(R.id.area_three_tv);
        mAreaFour = (RadioButton) findViewById(R.id.area_four_tv);

        mAreaOne.setOnClickListener(this);
        mAreaTwo.setOnClickListener(this);
        mAreaThree.setOnClickListener(this);
        mAreaFour.setOnClickListener(this);


        mPriceTypeOne = (RadioButton) findViewById(R.id.price_type_one);
        mPriceTypeTwo = (RadioButton) findViewById(R.id.price_type_two);
        mPriceTypeThree = (RadioButton) findViewById(R.id.price_type_three);
        mPriceTypeFour = (RadioButton) findViewById(R.id.price_type_four);
        mPriceTypeFive = (RadioButton) findViewById(R.id.price_type_five);

        mPriceTypeOne.setOnClickListener(this);
        mPriceTypeTwo.setOnClickListener(this);
        mPriceTypeThree.setOnClickListener(this);
        mPriceTypeFour.setOnClickListener(this);
        mPriceTypeFive.setOnClickListener(this);


        mDateSelectTv = (TextView) findViewById(R.id.date_select_tv);
        mDateSelectTv.setOnClickListener(this);
        mYearPicker = (CustomNumberPicker) findViewById(R.id.picker_year);
        mMonthPicker = (CustomNumberPicker) findViewById(R.id.picker_month);


        mBuildOne = (RadioButton) findViewById(R.id.build_type_one);
        mBuildTwo = (RadioButton) findViewById(R.id.build_type_two);
        mBuildThree = (RadioButton) findViewById(R.id.build_type_three);
        mBuildFour = (RadioButton) findViewById(R.id.build_type_four);
        mBuildFive = (RadioButton) findViewById(R.id.build_type_five);

        mBuildOne.setOnClickListener(this);
        mBuildTwo.setOnClickListener(this);
        mBuildThree.setOnClickListener(this);
        mBuildFour.setOnClickListener(this);
        mBuildFive.setOnClickListener(this);

        mViewPager = (MyViewPager) findViewById(R.id.category_viewpager);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Both pages are inflated without a parent, so their lists are looked up inside the page
        // views rather than the activity layout.
        view1 = inflater.inflate(R.layout.target_first_parger, null);
        view2 = inflater.inflate(R.layout.target_second_parger, null);

        mFirstListView = (ListView) view1.findViewById(R.id.target_first_lv);
        mSecondListView = (ExpandableListView) view2.findViewById(R.id.target_second_exl);

        // The adapter starts on the empty firstBeans list. initSelectCategory later replaces
        // firstBeans with a new list and passes it in through setData.
        mFirstAdapter = new TargetCategoryFirstAdapter(TargetFilterActivity.this, firstBeans);
        mFirstAdapter.setSelectedBackgroundResource(R.drawable.select_white);
        mFirstAdapter.setHasDivider(false);
        mFirstAdapter.setNormalBackgroundResource(R.color.target_bg_gray);
        mFirstListView.setAdapter(mFirstAdapter);

        // view1 is page 0 and view2 is page 1 of the pager.
        views.add(view1);
        views.add(view2);
        mViewPager.setAdapter(new MyPagerAdapter(views));

        /**
         * 注册日历的监听，更换年份，月份
         */

        AppObserverUtils.registerObserver(10004, new ObserverListener() {
            @Override
            public void notifyChange(Bundle options, Object observerObj) {
                // The payload is taken to be a String array of at least two items: year first,
                // month second.
                String[] date = (String[]) observerObj;//年份、月份
                mSaveYear = date[0];
                mSaveMonth = date[1];
                // The month is zero-padded for the stored code: year "2017" with month "7" gives
                // "201707", and month "11" gives "201711". The display text keeps the unpadded
                // month, as in "2017年7月".
                if(String.valueOf(mSaveMonth).length() == 1){
                    mPreparedDate = mSaveYear + "0"+ mSaveMonth;//如201707
                }else{
                    mPreparedDate = mSaveYear + mSaveMonth;//如201707
                }
                mPreparedDatestr = mSaveYear + "年" + mSaveMonth + "月";
                mDateSelectTv.setText(mPreparedDatestr);
            }
        });

        // refreshView comes last because it checks buttons and builds YearMonthUtil over the
        // pickers found above.
        refreshView();
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String jsonStr, String tag) {
            // code is not declared in this class; it is inherited from RequestCallBackModel and
            // read after super.onSuccess runs. Only the value 1 leads to parsing.
            super.onSuccess(jsonStr, tag);
            // The dialog is hidden for every tag before branching, so a response whose code is not
            // 1 closes the dialog and leaves the views as they were.
            LoadDialog.hideDialog();
            if ("getTargetArea".equals(tag)) {
                if (code == 1) {
                    TargetAreaBean areaBean = JsonParse.toObject(jsonStr, TargetAreaBean.class);
                    updateView(areaBean);
                }
            } else if ("getTargetCategoryData".equals(tag)) {//专业分类
                if (code == 1) {
                    CategoryBean bean = JsonParse.toObject(jsonStr, CategoryBean.class);
                    initSelectCategory(bean);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // Failure handling is left entirely to the base class; nothing here hides the loading
            // dialog.
            super.onFailed(error);
        }

        @Override
        public void re_request(String tag) {
            // Retries by tag, each time calling the method that shows the dialog and sends the
            // original request again.
            super.re_request(tag);
            if ("getTargetArea".equals(tag)) {
                getData();
            } else if ("getTargetCategoryData".equals(tag)) {//专业分类
                getTargetCategoryData();
            }
        }
    };


    /**
     * 根据传入的条件刷新筛选项
     */
    private void refreshView() {
        // Any non-empty code other than 1, 2, 5 or 7, including "8", checks the fifth button.
        if (!TextUtils.isEmpty(mPriceType)) {//计费方式 1 投资估算，2 设计概算，5 招标控制价，7 合同价，8 竣工结算价
            if (mPriceType.equals("1")) {
                mPriceTypeOne.setChecked(true);
            } else if (mPriceType.equals("2")) {
                mPriceTypeTwo.setChecked(true);
            } else if (mPriceType.equals("5")) {
                mPriceTypeThree.setChecked(true);
            } else if (mPriceType.equals("7")) {
                mPriceTypeFour.setChecked(true);
            } else {
                mPriceTypeFive.setChecked(true);
            }
        } else {//给默认值
            // With no incoming price type, the code defaults to 5, and the third button is checked
            // to match.
            mPriceType = "5";
            mPriceTypeThree.setChecked(true);
        }

        // With no incoming date the picker starts at the current month; Calendar.MONTH is
        // zero-based, hence the +1. mPreparedDate itself stays empty here.
        if (TextUtils.isEmpty(mPreparedDate)) {//取当前月份
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            mYearMonthUtil = new YearMonthUtil(mYearPicker, mMonthPicker, year + "", month + "");//初始化日历控件，当前日期
        } else {
            // A stored date such as "201707" is split at index 4 into "2017" and "07" for the
            // picker.
            String year = mPreparedDate.substring(0, 4);//如201707
            String month = mPreparedDate.substring(4, mPreparedDate.length());//如201707
            mYearMonthUtil = new YearMonthUtil(mYearPicker, mMonthPicker, year, month);//初始化日历控件，传入的日期
        }

        if (!TextUtils.isEmpty(mProjectType)) {//1 房建，2 市政，3 轨道，4 园林，5 矿山
            String projectInitType;
            // Only the first path segment selects a build button: "2/14/3" checks mBuildTwo, and
            // any unknown code falls through to the fifth button.
            if (mProjectType.contains("/")) {
                 projectInitType = mProjectType.split("/")[0];
            }else{
                projectInitType = mProjectType;

            }
            if (projectInitType.equals("1")) {
                mBuildOne.setChecked(true);
            } else if (projectInitType.equals("2")) {
                mBuildTwo.setChecked(true);
            } else if (projectInitType.equals("3")) {
                mBuildThree.setChecked(true);
            } else if (projectInitType.equals("4")) {
                mBuildFour.setChecked(true);
            } else {
                mBuildFive.setChecked(true);
            }
        } else {//默认第一个
            // With no incoming type, the first button and code "1" are chosen; mFirstProjectType
            // is left unchanged.
            mBuildOne.setChecked(true);
            mProjectType = "1";
        }

    }

    /**
     * 大分类选择适配器
     */
    private void initSelectCategory(CategoryBean bean) {

        // A null bean or null data keeps firstBeans as it was before the synthetic entry below is
        // inserted.
        if (bean != null) {
            if (bean.getData() != null) {
                firstBeans = bean.getData();
            }
        }
        // Synthetic entry with type "0", no children and preselected. It sits at index 0, so
        // server entry i appears at list position i + 1.
        CategoryBean.FirstBean allBean = new CategoryBean.FirstBean();
        allBean.setName("全部");
        allBean.setType("0");
        allBean.setItems(new ArrayList<CategoryBean.FirstBean.SecondBean>());
        allBean.setSelect(true);
        firstBeans.add(0, allBean);
        if (mFirstAdapter == null) {
            mFirstAdapter = new TargetCategoryFirstAdapter(TargetFilterActivity.this, firstBeans);
            mSecondListView.setAdapter(mSecondAdapter);
        } else {
            mFirstAdapter.setData(firstBeans);
        }
        // The click listeners are set again on each category response, replacing the earlier ones;
        // they read firstBeans and mSecondList as they stand at click time.
        mFirstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: the loop sets the select flag only on the clicked row and
                // clears it on every other row.
                CategoryBean.FirstBean firstBean = firstBeans.get(position);
                for (int i = 0; i < firstBeans.size(); i++) {
                    if (i == position) {
                        firstBeans.get(i).setSelect(true);
                    } else {
                        firstBeans.get(i).setSelect(false);
                    }
                }

                if (mFirstAdapter == null) {
                    mFirstAdapter = new TargetCategoryFirstAdapter(TargetFilterActivity.this, firstBeans);
                    mSecondListView.setAdapter(mSecondAdapter);
                } else {
                    mFirstAdapter.setData(firstBeans);
                }
                //传给二级页面，重新拿二级分类
                String firstType = firstBean.getType();
                // Type "0" is the "全部" entry built in initSelectCategory. Choosing it empties
                // the second-level list and sets mProjectType back to the first-level type.
                if (firstType.equals("0")) {
                    mProjectType = mFirstProjectType;
                    mProjectTypeName = mFirstProjectTypeName;
                    if (mSecondAdapter != null) {
                        mSecondAdapter.setData(new ArrayList<CategoryBean.FirstBean.SecondBean>());
                        mSecondAdapter.notifyDataSetChanged();
                    }
                } else {
                    // mSecondList takes the clicked entry's own items, and their group and child
                    // flags are cleared in place, so the tree opens with nothing selected.
                    mSecondList = firstBean.getItems();
                    for (int j = 0; j < mSecondList.size(); j++) {
                        mSecondList.get(j).setIsSelect(false);
                        for (int k = 0; k < mSecondList.get(j).getItems().size(); k++) {
                            mSecondList.get(j).getItems().get(k).setIsSelect(false);
                        }
                    }
                    if (mSecondAdapter == null) {
                        mSecondAdapter = new TargetCategorySecondAdapter(TargetFilterActivity.this, mSecondList);
                        mSecondListView.setAdapter(mSecondAdapter);
                    } else {
                        mSecondAdapter.setData(mSecondList);
                    }
                    String type = firstBean.getType();//此类别
                    String name = firstBean.getName();
                    // An entry of type "-1" keeps only the first-level code. Any other type is
                    // appended: first code "1" with type "12" gives "1/12", and the name path is
                    // built the same way.
                    if (type.equals("-1")) {
                        mProjectType = mFirstProjectType;//取一级Type
                        mProjectTypeName = mFirstProjectTypeName;
                    } else {
                        mProjectType = mFirstProjectType + "/" + type;//一级Type加此类别
                        mProjectTypeName = mFirstProjectTypeName + "/" + name;
                    }
                    // Expands every group so the children show at once. Group clicks are consumed
                    // below, so the user cannot collapse the groups by tapping.
                    for (int i = 0; i < mSecondList.size(); i++) {
                        if (mSecondListView != null)
                            mSecondListView.expandGroup(i);
                    }
                }
            }
        });

        mSecondListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Marks only the tapped group as selected and clears every child flag in all
                // groups, so a group pick replaces any earlier child pick.
                for (int i = 0; i < mSecondList.size(); i++) {
                    if (i == groupPosition) {
                        mSecondList.get(i).setIsSelect(true);
                    } else {
                        mSecondList.get(i).setIsSelect(false);
                    }
                    for (int j = 0; j < mSecondList.get(i).getItems().size(); j++) {
                        mSecondList.get(i).getItems().get(j).setIsSelect(false);
                    }
                }

                String type = mSecondList.get(groupPosition).getType();//此类别
                String name = mSecondList.get(groupPosition).getName();//此类别
                // The path uses the group's type directly after the first-level code, so the
                // selected first-level entry's type is dropped: first "1" and group "5" give
                // "1/5".
                mProjectType = mFirstProjectType + "/" + type;//二级Type
                mProjectTypeName = mFirstProjectTypeName + "/" + name;//二级Type
                mSecondAdapter.setData(mSecondList);
                // Returning true consumes the click, so ExpandableListView does not run its
                // default expand or collapse.
                return true;
            }
        });

        mSecondListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Selects the child's group and the child itself, and clears every other group and
                // child flag across the whole tree.
                for (int i = 0; i < mSecondList.size(); i++) {
                    if (i == groupPosition) {
                        mSecondList.get(i).setIsSelect(true);
                    } else {
                        mSecondList.get(i).setIsSelect(false);
                    }
                    List<CategoryBean.FirstBean.SecondBean.ThirdBean> items = mSecondList.get(i).getItems();
                    for (int j = 0; j < items.size(); j++) {
                        if (i == groupPosition && j == childPosition) {
                            items.get(j).setIsSelect(true);
                        } else {
                            items.get(j).setIsSelect(false);
                        }
                    }
                }

                String type = mSecondList.get(groupPosition).getType();//此类别
                String name = mSecondList.get(groupPosition).getName();//此类别
                String type2 = mSecondList.get(groupPosition).getItems().get(childPosition).getType();
                String name2 = mSecondList.get(groupPosition).getItems().get(childPosition).getName();
                // A child pick gives a three-part path: first "1", group "5" and child "9" give
                // "1/5/9", with names joined the same way.
                mProjectType = mFirstProjectType + "/" + type + "/" + type2;//二级以下的组合都在这里
                mProjectTypeName = mFirstProjectTypeName + "/" + name + "/" + name2;//二级以下的组合都在这里
                mSecondAdapter.setData(mSecondList);
                // Returning false leaves the click to ExpandableListView's default handling.
                return false;
            }
        });

    }


    private void updateView(TargetAreaBean filterData) {
        if (filterData != null) {
            List<TargetAreaBean.DataBean> data = filterData.getData();
            if (data != null) {
                // Only the first DataBean's items are used. Each of up to four items sets its
                // button's text to the name and its tag to the type, then shows the button.
                List<TargetAreaBean.DataBean.ItemsBean> items = data.get(0).getItems();
                if (items.size() > 0) {
                    mAreaOne.setText(items.get(0).getName());
                    mAreaOne.setTag(items.get(0).getType());

                    mAreaOne.setVisibility(View.VISIBLE);

                    // With no area chosen yet, the first item becomes the default and fills
                    // mAreaName, mAreaId and the title.
                    if (TextUtils.isEmpty(mAreaName)) {
                        mAreaOne.setChecked(true);
                        mAreaName = mAreaOne.getText().toString();
                        mAreaId = "" + mAreaOne.getTag();
                        area_title_name_tv.setText(mAreaName);

                    } else {
                        // With an area already chosen, a button is checked only if its text equals
                        // that name. When no button matches, none is checked and the incoming name
                        // and id are kept without updating the title.
                        if (mAreaName.equals(items.get(0).getName())) {
                            mAreaOne.setChecked(true);
                            mAreaName = mAreaOne.getText().toString();
                            mAreaId = "" + mAreaOne.getTag();
                            area_title_name_tv.setText(mAreaName);
                        }
                    }
                }
                if (items.size() > 1) {
                    mAreaTwo.setText(items.get(1).getName());
                    mAreaTwo.setTag(items.get(1).getType());

                    mAreaTwo.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(mAreaName)) {
                        if (mAreaName.equals(items.get(1).getName())) {
                            mAreaTwo.setChecked(true);
                            mAreaName = mAreaTwo.getText().toString();
                            mAreaId = "" + mAreaTwo.getTag();
                            area_title_name_tv.setText(mAreaName);
                        }
                    }

                }
                if (items.size() > 2) {
                    mAreaThree.setText(items.get(2).getName());
                    mAreaThree.setTag(items.get(2).getType());

                    mAreaThree.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(mAreaName)) {
                        if (mAreaName.equals(items.get(2).getName())) {
                            mAreaThree.setChecked(true);
                            mAreaName = mAreaThree.getText().toString();
                            mAreaId = "" + mAreaThree.getTag();
                            area_title_name_tv.setText(mAreaName);
                        }
                    }
                }
                if (items.size() > 3) {
                    mAreaFour.setText(items.get(3).getName());
                    mAreaFour.setTag(items.get(3).getType());

                    mAreaFour.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(mAreaName)) {
                        if (mAreaName.equals(items.get(3).getName())) {
                            mAreaFour.setChecked(true);
                            mAreaName = mAreaFour.getText().toString();
                            mAreaId = "" + mAreaFour.getTag();
                            area_title_name_tv.setText(mAreaName);
                        }
                    }
                }
                // More than four items shows right_iv, which opens the city picker for areas
                // without a button.
                if (items.size() > 4) {
                    findViewById(R.id.right_iv).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.right_iv).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_iv://这个页面的返回也为退出界面
                finish();
                break;
            case R.id.expand_tv://右侧的3条线，查看专业分类
                switchCategoryView(1);
                break;
            case R.id.right_iv://地区选择
                startActivityForResult(new Intent(TargetFilterActivity.this, CitySelectListActivity.class), REQUEST_CODE_CITY);
                break;
            // Each area case checks its own button and clears the other three by hand, then copies
            // the button's text and tag into mAreaName, mAreaId and the title.
            case R.id.area_one_tv:
                mAreaOne.setChecked(true);
                mAreaTwo.setChecked(false);
                mAreaThree.setChecked(false);
                mAreaFour.setChecked(false);
                mAreaName = mAreaOne.getText().toString();
                mAreaId = "" + mAreaOne.getTag();
                area_title_name_tv.setText(mAreaName);
                break;
            case R.id.area_two_tv:
                mAreaOne.setChecked(false);
                mAreaTwo.setChecked(true);
                mAreaThree.setChecked(false);
                mAreaFour.setChecked(false);
                mAreaName = mAreaTwo.getText().toString();
                mAreaId = "" + mAreaTwo.getTag();
                area_title_name_tv.setText(mAreaName);
                break;
            case R.id.area_three_tv:
                mAreaOne.setChecked(false);
                mAreaTwo.setChecked(false);
                mAreaThree.setChecked(true);
                mAreaFour.setChecked(false);
                mAreaName = mAreaThree.getText().toString();
                mAreaId = "" + mAreaThree.getTag();
                area_title_name_tv.setText(mAreaName);
                break;
            case R.id.area_four_tv:
                mAreaOne.setChecked(false);
                mAreaTwo.setChecked(false);
                mAreaThree.setChecked(false);
                mAreaFour.setChecked(true);
                mAreaName = mAreaFour.getText().toString();
                mAreaId = "" + mAreaFour.getTag();
                area_title_name_tv.setText(mAreaName);
                break;
            // Each price case keeps the code and its label together; the codes match the mapping
            // in refreshView.
            case R.id.price_type_one:
                mPriceTypeOne.setChecked(true);
                mPriceTypeTwo.setChecked(false);
                mPriceTypeThree.setChecked(false);
                mPriceTypeFour.setChecked(false);
                mPriceTypeFive.setChecked(false);
                mPriceType = "1";
                mPriceTypeStr = "投资估算";
                break;
            case R.id.price_type_two:
                mPriceTypeOne.setChecked(false);
                mPriceTypeTwo.setChecked(true);
                mPriceTypeThree.setChecked(false);
                mPriceTypeFour.setChecked(false);
                mPriceTypeFive.setChecked(false);
                mPriceType = "2";
                mPriceTypeStr = "设计概算";
                break;
            case R.id.price_type_three:
                mPriceTypeOne.setChecked(false);
                mPriceTypeTwo.setChecked(false);
                mPriceTypeThree.setChecked(true);
                mPriceTypeFour.setChecked(false);
                mPriceTypeFive.setChecked(false);
                mPriceType = "5";
                mPriceTypeStr = "招标控制价";
                break;
            case R.id.price_type_four:
                mPriceTypeOne.setChecked(false);
                mPriceTypeTwo.setChecked(false);
                mPriceTypeThree.setChecked(false);
                mPriceTypeFour.setChecked(true);
                mPriceTypeFive.setChecked(false);
                mPriceType = "7";
                mPriceTypeStr = "合同价";
                break;
            case R.id.price_type_five:
                mPriceTypeOne.setChecked(false);
                mPriceTypeTwo.setChecked(false);
                mPriceTypeThree.setChecked(false);
                mPriceTypeFour.setChecked(false);
                mPriceTypeFive.setChecked(true);
                mPriceType = "8";
                mPriceTypeStr = "竣工结算价";
                break;
            // Each build case opens the category panel, sets the first-level code and name, and
            // resets the path to that bare code before fetching. The fetch sends mProjectType, so
            // the reset has to come first.
            case R.id.build_type_one://房建
                mBuildOne.setChecked(true);
                mBuildTwo.setChecked(false);
                mBuildThree.setChecked(false);
                mBuildFour.setChecked(false);
                mBuildFive.setChecked(false);
                switchCategoryView(0);
                mFirstProjectType = "1";
                mFirstProjectTypeName = "房建";
                mProjectType = mFirstProjectType;
                mProjectTypeName = mFirstProjectTypeName;
                getTargetCategoryData();
                break;
            case R.id.build_type_two://市政
                mBuildOne.setChecked(false);
                mBuildTwo.setChecked(true);
                mBuildThree.setChecked(false);
                mBuildFour.setChecked(false);
                mBuildFive.setChecked(false);
                switchCategoryView(0);
                mFirstProjectType = "2";
                mFirstProjectTypeName = "市政";
                mProjectType = mFirstProjectType;
                mProjectTypeName = mFirstProjectTypeName;
                getTargetCategoryData();
                break;
            case R.id.build_type_three://轨道交通
                mBuildOne.setChecked(false);
                mBuildTwo.setChecked(false);
                mBuildThree.setChecked(true);
                mBuildFour.setChecked(false);
                mBuildFive.setChecked(false);
                switchCategoryView(0);
                mFirstProjectType = "3";
                mFirstProjectTypeName = "轨道交通";
                mProjectType = mFirstProjectType;
                mProjectTypeName = mFirstProjectTypeName;
                getTargetCategoryData();
                break;
            case R.id.build_type_four://园林绿化
                mBuildOne.setChecked(false);
                mBuildTwo.setChecked(false);
                mBuildThree.setChecked(false);
                mBuildFour.setChecked(true);
                mBuildFive.setChecked(false);
                switchCategoryView(0);
                mFirstProjectType = "4";
                mFirstProjectTypeName = "园林绿化";
                mProjectType = mFirstProjectType;
                mProjectTypeName = mFirstProjectTypeName;
                getTargetCategoryData();
                break;
            case R.id.build_type_five://矿山
                mBuildOne.setChecked(false);
                mBuildTwo.setChecked(false);
                mBuildThree.setChecked(false);
                mBuildFour.setChecked(false);
                mBuildFive.setChecked(true);
                switchCategoryView(0);
                mFirstProjectType = "5";
                mFirstProjectTypeName = "矿山";
                mProjectType = mFirstProjectType;
                mProjectTypeName = mFirstProjectTypeName;
                getTargetCategoryData();
                break;
            case R.id.commit_tv://检索
                // The extras use the same keys onCreate reads, so the next screen can reopen this
                // filter with the current values.
                Intent intent = new Intent(TargetFilterActivity.this, TargetDetailListActivity.class);
                intent.putExtra("priceType", mPriceType);
                intent.putExtra("priceTypeStr", mPriceTypeStr);
                intent.putExtra("preparedDate", mPreparedDate);
                intent.putExtra("preparedDateStr", mPreparedDatestr);
                intent.putExtra("projectType", mProjectType);
                intent.putExtra("projectName", mProjectTypeName);
                intent.putExtra("areaName", mAreaName);
                intent.putExtra("areaId", mAreaId);

                // Without a flag, the result list is started; with one, the filter goes back to
                // the caller. This screen finishes in both cases.
                if(TextUtils.isEmpty(mFlag)){
                    startActivity(intent);
                }else{
                    setResult(RESULT_OK,intent);
                }

                finish();
                break;
            // Returns to the filter panel; picks made in the category panel remain in
            // mProjectType.
            case R.id.complete_tv://完成，返回筛选界面
                switchCategoryView(1);
                break;
            case R.id.trans_ll://空白处，返回
                // Closes without calling setResult, so a caller waiting for a result receives
                // RESULT_CANCELED.
                finish();
                break;
            case R.id.reset_tv://重置
                //重置时间
                Calendar instance = Calendar.getInstance();
                int currentYear = instance.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so the month string is built with +1, e.g. July
                // gives "7" for the picker.
                int currentMonth = instance.get(Calendar.MONTH);

                mSaveYear = currentYear + "";
                mSaveMonth = (currentMonth + 1) + "";

                mYearMonthUtil.reSetPicker(mSaveYear, mSaveMonth);

                //地区选为第一个
                mAreaOne.setChecked(true);
                mAreaTwo.setChecked(false);
                mAreaThree.setChecked(false);
                mAreaFour.setChecked(false);
                mAreaName = mAreaOne.getText().toString();
                mAreaId = "" + mAreaOne.getTag();
                area_title_name_tv.setText(mAreaName);


                //计费方式选为招标控制价
                mPriceTypeOne.setChecked(false);
                mPriceTypeTwo.setChecked(false);
                mPriceTypeThree.setChecked(true);
                mPriceTypeFour.setChecked(false);
                mPriceTypeFive.setChecked(false);
                mPriceType = "5";
                mPriceTypeStr = "招标控制价";
                //编制日期选为最近月份
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                // Same padding as the date observer: July 2017 gives "201707" and the display text
                // "2017年7月".
                if(String.valueOf(month).length() == 1){
                    mPreparedDate = year + "0"+ month;//如201707
                }else{
                    mPreparedDate = year + String.valueOf(month);//如201707
                }
                mPreparedDatestr = year + "年"+ month + "月";
                mDateSelectTv.setText(mPreparedDatestr);//显示在日期框中


                //专业类型选为房建
                mBuildOne.setChecked(true);
                mBuildTwo.setChecked(false);
                mBuildThree.setChecked(false);
                mBuildFour.setChecked(false);
                mBuildFive.setChecked(false);
                switchCategoryView(1);
                mFirstProjectType = "1";
                mFirstProjectTypeName = "房建";
                mProjectType = mFirstProjectType;
                mProjectTypeName = mFirstProjectTypeName;

                //第一个列表取消选中
                for (int i = 0; i < firstBeans.size(); i++) {
                    firstBeans.get(i).setSelect(false);
                }

                if (mFirstAdapter == null) {
                    mFirstAdapter = new TargetCategoryFirstAdapter(TargetFilterActivity.this, firstBeans);
                    mSecondListView.setAdapter(mSecondAdapter);
                } else {
                    mFirstAdapter.setData(firstBeans);
                }

                //第二个列表中的也重置
                if(mSecondList != null && mSecondList.size()> 0){
                    for (int i = 0; i < mSecondList.size(); i++) {
                        mSecondList.get(i).setIsSelect(false);
                        for (int j = 0; j < mSecondList.get(i).getItems().size(); j++) {
                            mSecondList.get(i).getItems().get(j).setIsSelect(false);
                        }
                    }
                }

                if (mSecondAdapter == null) {
                    mSecondAdapter = new TargetCategorySecondAdapter(TargetFilterActivity.this, mSecondList);
                    mSecondListView.setAdapter(mSecondAdapter);
                } else {
                    mSecondAdapter.setData(mSecondList);
                }
                break;
        }
    }

    public void switchCategoryView(int flag) {
        // Flag 0 shows the category panel, its complete bar and expand_tv. Any other value shows
        // the filter panel and commit bar, and hides expand_tv.
        if (flag == 0) {
            pop_layout.setVisibility(View.GONE);
            category_ll.setVisibility(View.VISIBLE);
            mCommitLl.setVisibility(View.GONE);
            mCompleteLl.setVisibility(View.VISIBLE);
            findViewById(R.id.expand_tv).setVisibility(View.VISIBLE);
        } else {
            pop_layout.setVisibility(View.VISIBLE);
            category_ll.setVisibility(View.GONE);
            mCommitLl.setVisibility(View.VISIBLE);
            mCompleteLl.setVisibility(View.GONE);
            findViewById(R.id.expand_tv).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled city pick changes nothing, and data is not read.
        if (resultCode == RESULT_CANCELED)
            return;
        // The picker returns "areaCode" and "areaName". A button is checked only when its text
        // equals the name, and the name and code are stored either way, so a city without a button
        // is kept with no button checked.
        if (requestCode == REQUEST_CODE_CITY) {//地区
            String areaCode = data.getStringExtra("areaCode");
            String areaName = data.getStringExtra("areaName");
            if (areaName.equals(mAreaOne.getText())) {
                mAreaOne.setChecked(true);
            } else {
                mAreaOne.setChecked(false);
            }

            if (areaName.equals(mAreaTwo.getText())) {
                mAreaTwo.setChecked(true);
            } else {
                mAreaTwo.setChecked(false);
            }

            if (areaName.equals(mAreaThree.getText())) {
                mAreaThree.setChecked(true);
            } else {
                mAreaThree.setChecked(false);
            }

            if (areaName.equals(mAreaFour.getText())) {
                mAreaFour.setChecked(true);
            } else {
                mAreaFour.setChecked(false);
            }
            mAreaName = areaName;
            mAreaId = areaCode + "";
            area_title_name_tv.setText(areaName);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the key-10004 observer registered in initView, so the date callback no longer
        // runs against this destroyed activity.
        AppObserverUtils.unRegisterObserver(10004);
    }
}
