/*
 * Shows one directory's documents as a paged pull-to-refresh list, with the directory ID taken
 * from the "titleID" argument. A pull-down (mPullFlag 0) restarts at page 1 and replaces the rows,
 * and a pull-up (mPullFlag 1) asks for mPageIndex and appends; fetchData repeats whichever mode
 * was used last. Replies pass through the shared listener into freshData, which advances
 * mPageIndex only when a page brings rows, and setTipView then shows or hides the empty-state
 * view. Two observers registered under keys 10002 and 10003 add one to the browse or download
 * count of a listed document, and onDestroy removes them.
 */
package com.ixvivel.mobile_gczjjc.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.adapter.DocumentAdapter;
import com.ixvivel.mobile_gczjjc.bean.Document;
import com.ixvivel.mobile_gczjjc.dialog.LoadDialog;
import com.ixvivel.mobile_gczjjc.net.JsonParse;
import com.ixvivel.mobile_gczjjc.net.MobileEduService;
import com.ixvivel.mobile_gczjjc.net.RequestCallBackModel;
import com.ixvivel.mobile_gczjjc.net.RequestListener;
import com.ixvivel.mobile_gczjjc.util.AppObserverUtils;
import com.ixvivel.mobile_gczjjc.util.ObserverListener;
import com.ixvivel.mobile_gczjjc.util.PhoneUtil;
import com.ixvivel.mobile_gczjjc.util.SingleToast;
import com.ixvivel.mobile_gczjjc.volley.VolleyError;
import com.ixvivel.mobile_gczjjc.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_gczjjc.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 各地文件中每个目录下的子目录列表
 */

public class ProvinceDocumentFragment extends BasePageFragment {
    /**
     * The adapter and both observers work on this one list object, which is changed in place and
     * never replaced.
     */
    private List<Document.DocumentBean> mDocumentBeanList = new ArrayList<Document.DocumentBean>();

    /**
     * Kept across onCreateView calls so the layout, the adapter and the observer registration are
     * built only once per fragment instance.
     */
    private View view;
    private String mTitleID;//目录的ID
    private PullToRefreshListView mDocumentPlv;
    private ListView mDocumentLv;
    private DocumentAdapter mDocumentAdapter;
    private View mNoDataView;//尚无数据的图片
    private TextView mNoDataTv;//尚无数据的文字描述

    /**
     * Next page to request, counting from 1; a pull-down resets it to 1 and freshData advances it
     * after each non-empty page.
     */
    private int mPageIndex = 1;
    private int mPageSize = 5;
    /**
     * 0 means replace the rows and 1 means append; the refresh listener sets it, and freshData,
     * re_request and fetchData read it later.
     */
    private int mPullFlag = 0;


    /**
     * Takes a document ID and adds one to the browse count of the first listed document with that
     * ID, then passes the list back to the adapter so the row redraws; an ID that is not listed
     * changes nothing.
     */
    ObserverListener browseDocListener = new ObserverListener() {
        @Override
        public void notifyChange(Bundle bundle, Object object) {
            String docID = (String) object;
            for (Document.DocumentBean bean : mDocumentBeanList) {
                if (!TextUtils.equals(bean.getDocId(), docID)) {
                    continue;
                }
                int browseNum = 0;
                // If reading the count throws, it is taken as 0 and the row ends at 1; otherwise a
                // count of 7 becomes 8.
                try {
                    browseNum = bean.getBrowCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                browseNum++;
                bean.setBrowCount(browseNum);
                mDocumentAdapter.setDatas("", mDocumentBeanList);
                break;
            }
        }
    };

    /**
     * Works like the browse observer, but on the download count.
     */
    ObserverListener downLoadDocListener = new ObserverListener() {
        @Override
        public void notifyChange(Bundle bundle, Object object) {
            String docID = (String) object;
            for (Document.DocumentBean bean : mDocumentBeanList) {
                if (!TextUtils.equals(bean.getDocId(), docID)) {
                    continue;
                }
                int downLoadNum = 0;
                try {
                    downLoadNum = bean.getDownloadCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                downLoadNum++;
                bean.setDownloadCount(downLoadNum);
                mDocumentAdapter.setDatas("", mDocumentBeanList);
                break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later call the cached view may still be attached to the earlier container, and a
        // view that already has a parent cannot be added again, so it is detached first.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_province_document, container, false);
            initView();
        }
        return view;
    }

    /**
     * 初始化控件以及监听器
     */
    private void initView() {
        // A "titleID" argument must be present; it is sent unchanged as the directory ID of every
        // request.
        mTitleID = getArguments().getString("titleID");
        Log.e("wtt", mTitleID);

        mDocumentPlv = view.findViewById(R.id.pLv_document);
        mNoDataView = view.findViewById(R.id.no_data_view);
        mNoDataTv = view.findViewById(R.id.no_data_tv);
        // BOTH turns on pull-down to reload and pull-up to load the next page.
        mDocumentPlv.setMode(PullToRefreshBase.Mode.BOTH);
        mDocumentLv = mDocumentPlv.getRefreshableView();

        mDocumentAdapter = new DocumentAdapter(getContext(), "", mDocumentBeanList);
        mDocumentLv.setAdapter(mDocumentAdapter);

        mDocumentPlv.setOnRefreshListener(refreshListener);
        //注册浏览文件的次数的request监听
        AppObserverUtils.registerObserver(10002, browseDocListener);
        //注册下载文件的次数的request监听
        AppObserverUtils.registerObserver(10003, downLoadDocListener);
    }


    /**
     * 访问网络获取各地文件的数据
     */
    private void getData(final int pullFlag) {
        // With no network no reply will come to stop the spinner, so it is stopped here.
        if (!PhoneUtil.checkNetInfo(getContext())) {
            SingleToast.show(getContext(), "请检查网络");
            mDocumentPlv.onRefreshComplete();
            return;
        }
        // Only a reload rewinds the page; an append keeps the index that freshData advanced, so
        // after pages 1 and 2 it asks for page 3.
        if (pullFlag == 0) {
            mPageIndex = 1;
        }
        MobileEduService.getInstance(getContext()).getDocumentData(mTitleID, mPageIndex, mPageSize, "", "getDocumentData", listener);


    }

    PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            mPullFlag = 0;
            getData(mPullFlag);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            mPullFlag = 1;
            getData(mPullFlag);
        }
    };

    /**
     * All requests share this listener; the tag picks out the replies, and the refresh spinner is
     * stopped on every outcome.
     */
    private RequestListener listener = new RequestCallBackModel() {

        @Override
        public void onSuccess(String response, String tag) {//查询成功后
            super.onSuccess(response, tag);
            mDocumentPlv.onRefreshComplete();
            if ("getDocumentData".equals(tag)) {
                // Only a code of 1 is parsed; any other code just updates the empty-state view for
                // the rows already held.
                if (code == 1) {
                    Document document = JsonParse.toObject(response, Document.class);
                    freshData(document);
                } else {
                    setTipView();
                }
            }
            LoadDialog.hideDialog();
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mDocumentPlv.onRefreshComplete();
            setTipView();
            LoadDialog.hideDialog();
        }

        // Repeats the last request in the same mode, so a retried pull-up still appends.
        @Override
        public void re_request(String tag) {
            super.re_request(tag);
            getData(mPullFlag);
        }
    };

    /**
     * A null or empty page leaves both the rows and mPageIndex unchanged, so a pull-down that
     * brings nothing keeps the old rows. With a page size of 5, page 1 brings 5 rows and
     * mPageIndex becomes 2; a pull-up then adds up to 5 more and makes it 3.
     */
    private void freshData(Document document) {
        if (document != null && document.getData() != null && document.getData().size() > 0) {
            if (mPullFlag == 0) {
                mDocumentBeanList.clear();
            }
            mDocumentBeanList.addAll(document.getData());
            mPageIndex++;
            mDocumentAdapter.setDatas("", mDocumentBeanList);
        }
        setTipView();
    }

    /**
     * 设置没有数据时的提示文字以及图片
     */
    private void setTipView() {
        // The no-data picture and text appear only when no rows are held.
        if (mDocumentBeanList == null || mDocumentBeanList.size() <= 0) {
            mNoDataView.setVisibility(View.VISIBLE);
            mNoDataTv.setText("暂无数据");
        } else {
            mNoDataView.setVisibility(View.GONE);
        }
    }

    /**
     * The base page calls this to load; it uses the current mode, which stays 0 until the user
     * pulls up.
     */
    @Override
    public void fetchData() {
        getData(mPullFlag);
    }


    /**
     * The observers are removed by the same keys initView registered them under.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销浏览文件次数的观察者
        AppObserverUtils.unRegisterObserver(10002);
        //注销下载文件次数的观察者
        AppObserverUtils.unRegisterObserver(10003);
    }
}
