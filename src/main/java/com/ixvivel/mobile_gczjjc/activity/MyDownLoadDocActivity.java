/*
 * Lists the user's downloaded documents in a list that loads more as the user pulls up, ten
 * documents per page. initView builds the list and adapter, fetches the first page and registers
 * two observers. Each pull-up calls getData again. The shared listener appends a successful page
 * to mDocumentBeanList, advances mPageIndex and shows or hides the no-data view. The observers
 * raise the browse or download count of a matching document in place and redraw it, and onDestroy
 * unregisters them under the same ids.
 */
package com.ixvivel.mobile_gczjjc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.adapter.DocumentAdapter;
import com.ixvivel.mobile_gczjjc.bean.Document;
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
 *   Describe: 我的下载文档
 */
public class MyDownLoadDocActivity extends BaseActivity {
    private PullToRefreshListView mDocDownPlv;
    private ListView mDocDownLv;
    /**
     * Backing list shared with the adapter; pages are appended to it and nothing on this screen
     * ever clears it.
     */
    private List<Document.DocumentBean> mDocumentBeanList = new ArrayList<>();
    /**
     * Next page to request, starting at 1; it only advances after a page with at least one
     * document arrives, so an empty or failed page is asked for again on the next pull.
     */
    private int mPageIndex = 1;
    private int mPageSize = 10;
    private DocumentAdapter mDocumentAdapter;
    private View mNoDataView;
    private TextView mNoDataTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_down_doc);
        initView();
    }

    private void initView() {
        setTitle("我的下载");
        mDocDownPlv = (PullToRefreshListView) findViewById(R.id.plv_search_record);
        mNoDataView = findViewById(R.id.no_data_view);
        mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
        // Only pulling up from the end triggers a refresh, which is why onPullDownToRefresh is
        // left empty.
        mDocDownPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mDocDownLv = mDocDownPlv.getRefreshableView();
        mDocDownPlv.setOnRefreshListener(refreshListener);

        mDocumentAdapter = new DocumentAdapter(this, "", mDocumentBeanList);
        mDocDownLv.setAdapter(mDocumentAdapter);

        getData();

        //浏览文档观察者
        AppObserverUtils.registerObserver(10002, browseDocListener);
        //下载文档观察者
        AppObserverUtils.registerObserver(10003, downLoadDocListener);
    }

    /**
     * 获取文档数据
     */
    private void getData() {
        // Without a network no request is sent, but onRefreshComplete still runs so the pull-up
        // indicator does not keep spinning.
        if (!PhoneUtil.checkNetInfo(this)) {
            SingleToast.show(this, "请检查网络");
            mDocDownPlv.onRefreshComplete();
            return;
        }
        // The response reaches listener tagged getDocumentDownList, and onSuccess only handles
        // that tag.
        MobileEduService.getInstance(this).getDocumentDownList(mPageIndex, mPageSize, "", "getDocumentDownList", listener);
    }

    private void freshDocumentData(Document document) {
        // An empty or missing page leaves the list and page index unchanged; e.g. after two full
        // pages mPageIndex is 3, and if page 3 comes back empty the next pull asks for page 3
        // again.
        if (document != null && document.getData() != null && document.getData().size() > 0) {
            mDocumentBeanList.addAll(document.getData());
            mDocumentAdapter.setDatas("", mDocumentBeanList);
            mPageIndex++;
        }
        setTipView();
    }

    private void setTipView() {
        // The no-data view shows only when nothing at all has been loaded, not merely when the
        // latest page was empty.
        if (mDocumentBeanList != null && mDocumentBeanList.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
            mNoDataTv.setText("暂无数据");
        }
    }

    PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getData();
        }
    };

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String response, String requestTag) {
            super.onSuccess(response, requestTag);
            // The refresh indicator is stopped for every successful response, whatever its tag or
            // code.
            mDocDownPlv.onRefreshComplete();
            if ("getDocumentDownList".equals(requestTag)) {
                // Only code 1 is parsed into a Document; any other code just updates the no-data
                // view.
                if (code == 1) {
                    Document document = JsonParse.toObject(response, Document.class);
                    freshDocumentData(document);
                } else {
                    //code不为1时的提示
                    setTipView();
                }
            }
        }

        @Override
        public void onFailed(VolleyError arg0) {
            super.onFailed(arg0);
            // A failure only stops the indicator; the page index stays, so the next pull retries
            // the same page.
            mDocDownPlv.onRefreshComplete();
        }

        @Override
        public void re_request(String requestTag) {
            super.re_request(requestTag);
            // Repeats the request with the current page index and size.
            getData();
        }
    };

    ObserverListener browseDocListener = new ObserverListener() {
        @Override
        public void notifyChange(Bundle stateBundle, Object stateData) {
            // stateData is taken as the document id, and only the first entry with that id is
            // changed.
            String docId = (String) stateData;
            for (Document.DocumentBean documentBean : mDocumentBeanList) {
                if (TextUtils.equals(documentBean.getDocId(), docId)) {
                    // If reading the count throws, counting starts from 0, so the entry ends up
                    // showing 1.
                    int browseNum = 0;
                    try {
                        browseNum = documentBean.getBrowCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    documentBean.setBrowCount(++browseNum);
                    // Passes the same list back to the adapter so the new count is drawn.
                    mDocumentAdapter.setDatas("", mDocumentBeanList);
                    break;
                }
            }
        }
    };

    ObserverListener downLoadDocListener = new ObserverListener() {
        @Override
        public void notifyChange(Bundle stateBundle, Object stateData) {
            String docId = (String) stateData;
            for (Document.DocumentBean documentBean : mDocumentBeanList) {
                if (TextUtils.equals(documentBean.getDocId(), docId)) {
                    int downLoadNum = 0;
                    try {
                        downLoadNum = documentBean.getDownloadCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    documentBean.setDownloadCount(++downLoadNum);
                    mDocumentAdapter.setDatas("", mDocumentBeanList);
                    break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the two ids that initView registered.
        AppObserverUtils.unRegisterObserver(10002);
        AppObserverUtils.unRegisterObserver(10003);
    }
}
