/*
 * Builds the home screen: a horizontally scrolling strip of document categories, a list of shared
 * documents and a list of target records, all filled from one home-data request. onCreateView sets
 * up the views in initView and then calls getData, whose response goes through listener into
 * updateView. updateView swaps the three list fields and hands them to their adapters, and item
 * clicks read those same fields by position to build intents. On first display it either opens
 * login or re-logs in with the stored credentials to refresh the saved token. Observers registered
 * in initView bump view and download counts on shared documents or trigger a reload, and onDestroy
 * removes them by the same keys.
 */
package com.ixvivel.mobile_gczjjc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.activity.LoginActivity;
import com.ixvivel.mobile_gczjjc.activity.MainActivity;
import com.ixvivel.mobile_gczjjc.activity.ScanCodeActivity;
import com.ixvivel.mobile_gczjjc.activity.SearchActivity;
import com.ixvivel.mobile_gczjjc.activity.TargetDetailListActivity;
import com.ixvivel.mobile_gczjjc.activity.TargetListActivity;
import com.ixvivel.mobile_gczjjc.activity.WebActivity;
import com.ixvivel.mobile_gczjjc.adapter.DocumentCategoryAdapter;
import com.ixvivel.mobile_gczjjc.adapter.HomeTargetRecordAdapter;
import com.ixvivel.mobile_gczjjc.adapter.ShareDocumentAdapter;
import com.ixvivel.mobile_gczjjc.bean.HomeDataBean;
import com.ixvivel.mobile_gczjjc.bean.User;
import com.ixvivel.mobile_gczjjc.dialog.LoadDialog;
import com.ixvivel.mobile_gczjjc.net.JsonParse;
import com.ixvivel.mobile_gczjjc.net.MobileEduService;
import com.ixvivel.mobile_gczjjc.net.RequestCallBackModel;
import com.ixvivel.mobile_gczjjc.net.RequestListener;
import com.ixvivel.mobile_gczjjc.util.AppObserverUtils;
import com.ixvivel.mobile_gczjjc.util.Constants;
import com.ixvivel.mobile_gczjjc.util.ObserverListener;
import com.ixvivel.mobile_gczjjc.util.PhoneUtil;
import com.ixvivel.mobile_gczjjc.util.PreferenceUtil;
import com.ixvivel.mobile_gczjjc.util.SingleToast;
import com.ixvivel.mobile_gczjjc.volley.VolleyError;
import com.ixvivel.mobile_gczjjc.widget.HorizontalListView;
import com.ixvivel.mobile_gczjjc.widget.ListViewForScrollView;
import com.ixvivel.mobile_gczjjc.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_gczjjc.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 首页
 */
public class HomePageFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
    private FrameLayout mDocCateFl; // 分类view

    private DocumentCategoryAdapter mDocumentCategoryAdapter;
    private ShareDocumentAdapter mShareDocumentAdapter;
    private HomeTargetRecordAdapter mTargetRecordAdapter;

    /**
     * These lists start out shared with the adapters, and updateView later replaces them. Item
     * clicks index into these fields, so they must stay the same lists the adapters show.
     */
    private List<HomeDataBean.FileTypesBean> mFileTypes = new ArrayList<>(); // 文档分类
    private List<HomeDataBean.ShareDocsBean> mShareDocs = new ArrayList<>(); // 计价文件
    private List<HomeDataBean.RecordsBean> mRecords = new ArrayList<>(); // 指标

    private HorizontalListView mDocumentCategoryHlv;
    private ListViewForScrollView mShareDocumentLv, mTargetRecordLv;

    private TextView mSearchTv; // 搜索栏

    /**
     * Set by getScreenInfo before the category adapter is built; it stays zero until then.
     */
    private int mItemWidth = 0; // 分类中iview的宽度

    private ImageView mTipLeftIv, mTipRightIv; // 分类view下面左右移动指示点
    private View share_document_rl;// 分享文档

    private PullToRefreshScrollView pull_to_refresh_scv;// 下拉刷新

    /**
     * Handles the re-login started in initView. code and data are inherited fields read only after
     * super.onSuccess. A code other than 1, a null parsed user or any network failure sends the
     * user to the login screen. Only a successful parse stores the token under key_token.
     */
    private RequestListener loginListener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            LoadDialog.hideDialog();
            if ("userLogin".equals(tag)) {
                if (code == 1) {
                    User user = JsonParse.toObject(data, User.class);
                    if (user != null) {
                        PreferenceUtil.getInstance(getContext()).putString("key_token", user.getToken());
                    } else {
                        toLoginAct();
                    }
                } else {
                    toLoginAct();
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            toLoginAct();
        }
    };

    /**
     * Registered under key 10002 in initView, with obj taken as a document id. It raises the
     * browse count of the first shared document with that id by one, so 5 becomes 6, then pushes
     * the list back to the adapter. An id not in the list changes nothing.
     */
    ObserverListener browseDocListener = new ObserverListener() {
        @Override
        public void notifyChange(Bundle bundle, Object obj) {
            String docId = (String) obj;
            for (HomeDataBean.ShareDocsBean shareDocsBean : mShareDocs) {
                if (TextUtils.equals(shareDocsBean.getDocId(), docId)) {
                    int browCount = 0;
                    // A failing getter leaves the count at 0, so the stored count becomes 1.
                    try {
                        browCount = shareDocsBean.getBrowCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    browCount += 1;
                    shareDocsBean.setBrowCount(browCount);
                    mShareDocumentAdapter.setDatas(mShareDocs);
                    break;
                }
            }
        }
    };
    /**
     * Works like browseDocListener but for the download count, and is registered under key 10003.
     */
    ObserverListener downLoadDocListener = new ObserverListener() {
        @Override
        public void notifyChange(Bundle bundle, Object obj) {
            String docId = (String) obj;
            for (HomeDataBean.ShareDocsBean shareDocsBean : mShareDocs) {
                if (TextUtils.equals(shareDocsBean.getDocId(), docId)) {
                    int downloadCount = 0;
                    try {
                        downloadCount = shareDocsBean.getDownloadCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    downloadCount = downloadCount + 1;
                    shareDocsBean.setDownloadCount(downloadCount);
                    mShareDocumentAdapter.setDatas(mShareDocs);
                    break;
                }
            }
        }
    };

    /**
     * Callback for getData. Each path ends the pull-to-refresh first, so the spinner stops even
     * when code is not 1 and nothing new is shown.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            pull_to_refresh_scv.onRefreshComplete();
            super.onSuccess(result, tag);
            LoadDialog.hideDialog();
            if ("getHomeData".equals(tag)) {
                if (code == 1) {
                    // The whole result string, not data, is parsed into the bean.
                    HomeDataBean homeDataBean = JsonParse.toObject(result, HomeDataBean.class);
                    updateView(homeDataBean);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            pull_to_refresh_scv.onRefreshComplete();
            super.onFailed(error);
        }

        // Stops the current refresh animation and then issues a fresh getData request.
        @Override
        public void re_request(String tag) {
            pull_to_refresh_scv.onRefreshComplete();
            super.re_request(tag);
            getData();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, container, false);
        // initView must run before getData, because getData and this fragment's callback use
        // pull_to_refresh_scv and the adapters created there.
        initView(view);
        getData();
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.share_document_more_tv).setOnClickListener(this);
        view.findViewById(R.id.target_record_more_tv).setOnClickListener(this);
        view.findViewById(R.id.iv_scan_code).setVisibility(View.VISIBLE);
        view.findViewById(R.id.iv_scan_code).setOnClickListener(this);
        pull_to_refresh_scv = (PullToRefreshScrollView) view.findViewById(R.id.pull_to_refresh_scv);
        // Pulling down reloads the same home data as the first load.
        pull_to_refresh_scv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }
        });
        mTipLeftIv = (ImageView) view.findViewById(R.id.tip_left);
        mTipRightIv = (ImageView) view.findViewById(R.id.tip_right);
        share_document_rl = view.findViewById(R.id.share_document_rl);

        mSearchTv = (TextView) view.findViewById(R.id.search_tv);
        mSearchTv.setOnClickListener(this);
        mDocumentCategoryHlv = (HorizontalListView) view.findViewById(R.id.document_category_hlv);
        mDocCateFl = (FrameLayout) view.findViewById(R.id.doc_cotegory_view);
        // The item width must be known before the category adapter is created, since it is passed
        // in only once. mDocCateFl has to be found before this call, because its margin and
        // padding are read.
        getScreenInfo();
        mDocumentCategoryAdapter = new DocumentCategoryAdapter(getActivity(), mFileTypes, mItemWidth);
        mDocumentCategoryHlv.setAdapter(mDocumentCategoryAdapter);
        mDocumentCategoryHlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens the target list for the tapped category for the current month. The project
            // type is fixed to 1 and the area comes from the defaults in Constants.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String priceType = mFileTypes.get(i).getPriceType();
                String priceTypeName = mFileTypes.get(i).getPriceTypeName();
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                String m = String.valueOf(month);
                // Pads the month to two digits, so month 3 becomes "03" and month 11 stays "11".
                // preparedDate is then the four-digit year followed by two month digits, while
                // preparedDateStr keeps the unpadded month.
                if (m.length() == 1) {
                    m = "0" + String.valueOf(month);
                }
                String preparedDate = year + m;
                String preparedDateStr = year + "年" + month + "月";
                Intent intent = new Intent(getActivity(), TargetListActivity.class);
                intent.putExtra("priceType", priceType);
                intent.putExtra("priceTypeStr", priceTypeName);
                intent.putExtra("preparedDate", preparedDate);
                intent.putExtra("preparedDateStr", preparedDateStr);
                intent.putExtra("projectType", "1");
                intent.putExtra("projectName", "房建");
                intent.putExtra("areaName", Constants.AREA_NAME);
                intent.putExtra("areaId", Constants.AREA_CODE);
                startActivity(intent);
            }
        });

        mShareDocumentLv = (ListViewForScrollView) view.findViewById(R.id.share_document_lv);
        mShareDocumentAdapter = new ShareDocumentAdapter(getActivity(), mShareDocs);
        mShareDocumentLv.setAdapter(mShareDocumentAdapter);
        mShareDocumentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps while offline show a toast instead of opening the document page.
                if (PhoneUtil.checkNetInfo(getContext())) {
                    String name = mShareDocs.get(i).getName();
                    String detailUrl = mShareDocs.get(i).getDetailUrl();
                    String docId = mShareDocs.get(i).getDocId();
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", name);
                    intent.putExtra("url", detailUrl);
                    intent.putExtra("docId", docId);
                    startActivity(intent);
                } else {
                    SingleToast.show(getContext(), "请检查网络");
                }
            }
        });
        mTargetRecordAdapter = new HomeTargetRecordAdapter(getActivity(), mRecords);
        mTargetRecordLv = (ListViewForScrollView) view.findViewById(R.id.target_records_lv);
        mTargetRecordLv.setAdapter(mTargetRecordAdapter);
        mTargetRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String priceType = mRecords.get(i).getPriceType();
                String priceTypeName = mRecords.get(i).getPriceTypeName();

                // date is split as four year characters followed by the month. It must have at
                // least four characters, or substring throws. Unlike the category click, every
                // extra here comes from the record itself.
                String date = mRecords.get(i).getDate();
                String preparedDateStr = date.substring(0, 4) + "年" + date.substring(4, date.length()) + "月";
                String projectType = mRecords.get(i).getProjectType();
                String projectTypeName = mRecords.get(i).getProjectTypeName();
                String areaName = mRecords.get(i).getAreaName();
                String areaCode = mRecords.get(i).getAreaCode();
                Intent intent = new Intent(getActivity(), TargetDetailListActivity.class);
                intent.putExtra("priceType", priceType);
                intent.putExtra("priceTypeStr", priceTypeName);
                intent.putExtra("preparedDate", date);
                intent.putExtra("preparedDateStr", preparedDateStr);
                intent.putExtra("projectType", projectType);
                intent.putExtra("projectName", projectTypeName);
                intent.putExtra("areaName", areaName);
                intent.putExtra("areaId", areaCode);
                startActivity(intent);
            }
        });


        // With no user id the login screen opens. With a user id and a network, the stored name
        // and password are sent again to refresh the token. With a user id but no network, nothing
        // is sent.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            if (PhoneUtil.checkNetInfo(getContext())) {
                MobileEduService.getInstance(getContext()).userLogin(Constants.USER_NAME, Constants.PASS_WORD, "userLogin", loginListener);
            }
        }

        // These keys must match the ones removed in onDestroy.
        AppObserverUtils.registerObserver(10002, browseDocListener);
        AppObserverUtils.registerObserver(10003, downLoadDocListener);

        // Touches on the category strip feed the gesture detector that moves the indicator dots.
        mDocumentCategoryHlv.setOnTouchListener(this);
        // Any notification under key 10005 reloads the home data.
        AppObserverUtils.registerObserver(10005, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                getData();
            }
        });
    }

    /**
     * Shared failure path of loginListener: it shows a toast saying the login has expired, then
     * opens the login screen.
     */
    private void toLoginAct() {
        SingleToast.show(getContext(), "登录失效，请重新登录");
        startActivity(new Intent(getContext(), LoginActivity.class));
    }

    /**
     * 获取首页数据
     */
    private void getData() {
        // Without a network the refresh is ended here, since no callback will arrive to end it.
        if (!PhoneUtil.checkNetInfo(getContext())) {
            SingleToast.show(getContext(), "请检查网络");
            pull_to_refresh_scv.onRefreshComplete();
            return;
        }
        // The tag getHomeData is what listener checks before it parses the response.
        MobileEduService.getInstance(getActivity()).getHomeData("getHomeData", listener);
    }

    /**
     * Replaces the three list fields with the bean's lists before handing them to the adapters, so
     * click handlers and count observers see the same lists that are shown. The shared document
     * block is hidden when that list is empty.
     */
    private void updateView(HomeDataBean bean) {
        mFileTypes = bean.getFileTypes();
        mShareDocs = bean.getShareDocs();
        // The count observers walk this list, so an answer without one leaves it empty.
        if (mShareDocs == null) {
            mShareDocs = new ArrayList<>();
        }
        System.out.println("zlw====mShareDocs = " + mShareDocs + "=====" + (mShareDocs == null ? 0 : mShareDocs.size()));
        mRecords = bean.getRecords();
        if (mShareDocs != null && mShareDocs.size() > 0) {
            share_document_rl.setVisibility(View.VISIBLE);
            mShareDocumentAdapter.setDatas(mShareDocs);
        } else {
            share_document_rl.setVisibility(View.GONE);
        }
        mDocumentCategoryAdapter.setDatas(mFileTypes);
        mTargetRecordAdapter.setDatas(mRecords);

    }

    @Override
    public void onClick(View v) {
        // Search opens document search, and the scan icon opens the code scanner. The two "more"
        // links reopen MainActivity with its document or target flag.
        switch (v.getId()) {
            case R.id.search_tv:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("EXTRA_FLAG", SearchActivity.INTENT_FLAG_DOCUMENT);
                startActivity(intent);
                break;
            case R.id.share_document_more_tv:
                Intent intent2 = new Intent(getActivity(), MainActivity.class);
                intent2.putExtra(MainActivity.MAIN_INTENT_FLAG, MainActivity.DOCUMENT_INTENT_FLAG);
                startActivity(intent2);
                break;
            case R.id.target_record_more_tv:
                Intent intent3 = new Intent(getActivity(), MainActivity.class);
                intent3.putExtra(MainActivity.MAIN_INTENT_FLAG, MainActivity.TARGET_INTENT_FLAG);
                startActivity(intent3);
                break;
            case R.id.iv_scan_code:
                Intent scan = new Intent();
                scan.setClass(getActivity(), ScanCodeActivity.class);
                startActivity(scan);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters by key, matching the three registrations in initView.
        AppObserverUtils.unRegisterObserver(10002);
        AppObserverUtils.unRegisterObserver(10003);
        AppObserverUtils.unRegisterObserver(10005);
    }

    /**
     * Splits the screen width, less the margin and padding on both sides, into four equal item
     * widths. A 1080 pixel screen with a 20 margin and 10 padding gives (1080 - 40 - 20) / 4 =
     * 255.
     */
    private void getScreenInfo() {
        int leftMargin = ((ViewGroup.MarginLayoutParams) mDocCateFl.getLayoutParams()).leftMargin;
        int paddingLeft = mDocCateFl.getPaddingLeft();
        int width = PhoneUtil.getScreenWidth(getContext());
        mItemWidth = (width - leftMargin * 2 - paddingLeft * 2) / 4;
    }

    /**
     * 设置tip
     *
     * @param index
     */
    private void setTip(int index) {
        // Index 1 lights the left dot and index 2 the right dot; any other value leaves both
        // unchanged.
        if (index == 1) {
            mTipLeftIv.setImageResource(R.drawable.tip_yes);
            mTipRightIv.setImageResource(R.drawable.tip_no);
        } else if (index == 2) {
            mTipLeftIv.setImageResource(R.drawable.tip_no);
            mTipRightIv.setImageResource(R.drawable.tip_yes);
        }
    }


    /**
     * Built when the field is initialised, with this fragment as the listener; of its callbacks,
     * only onFling does any work.
     */
    private GestureDetector gestureDetector = new GestureDetector(this);

    /**
     * A fling must move more than 200 pixels horizontally. The velocity minimum of 0 accepts any
     * nonzero horizontal speed.
     */
    private int FLING_MIN_DISTANCE = 200;
    private int FLING_MIN_VELOCITY = 0;

    /**
     * Returning false here and in the other callbacks leaves the events unconsumed, so the strip
     * still scrolls by itself.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * A leftward fling, where the start x is more than 200 pixels right of the end x, lights the
     * right dot. A rightward fling lights the left dot, and shorter moves change nothing.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {//向左滑动
            setTip(2);
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {//向右滑动
            setTip(1);
        }
        return false;
    }

    /**
     * Returns the detector's result, which is false for every gesture here, so the list view also
     * handles each event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
