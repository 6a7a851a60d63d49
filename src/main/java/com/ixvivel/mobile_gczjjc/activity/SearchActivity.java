/*
 * Runs a keyword search over either documents or target records, chosen by the EXTRA_FLAG intent
 * extra, and keeps a separate search history for each mode in preferences. findViews picks the
 * adapter and history key for the mode and draws the stored history as tappable chips. Pressing
 * search or tapping a chip saves the word to history, clears old results, resets the page to 1 and
 * calls getSearchData. The shared listener hides the history, appends each non-empty page and
 * advances mPageIndex, and pull-up loads the next page. Focusing the box brings the history back
 * and empties the results.
 */
package com.ixvivel.mobile_gczjjc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.adapter.DocumentAdapter;
import com.ixvivel.mobile_gczjjc.adapter.TargetRecordAdapter;
import com.ixvivel.mobile_gczjjc.bean.Document;
import com.ixvivel.mobile_gczjjc.bean.TargetRecordBean;
import com.ixvivel.mobile_gczjjc.net.JsonParse;
import com.ixvivel.mobile_gczjjc.net.MobileEduService;
import com.ixvivel.mobile_gczjjc.net.RequestCallBackModel;
import com.ixvivel.mobile_gczjjc.net.RequestListener;
import com.ixvivel.mobile_gczjjc.util.AppObserverUtils;
import com.ixvivel.mobile_gczjjc.util.KeyBoardUtils;
import com.ixvivel.mobile_gczjjc.util.NoDoubleClickListener;
import com.ixvivel.mobile_gczjjc.util.ObserverListener;
import com.ixvivel.mobile_gczjjc.util.PhoneUtil;
import com.ixvivel.mobile_gczjjc.util.PreferenceUtil;
import com.ixvivel.mobile_gczjjc.util.SingleToast;
import com.ixvivel.mobile_gczjjc.util.SystemStatusManager;
import com.ixvivel.mobile_gczjjc.volley.VolleyError;
import com.ixvivel.mobile_gczjjc.widget.XCFlowLayout;
import com.ixvivel.mobile_gczjjc.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_gczjjc.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description: 搜索
 */
public class SearchActivity extends Activity {
    private ImageView iv_return;
    private View mSearchView;
    private EditText mSearchEdt;
    private XCFlowLayout mFlowLayout;
    private PullToRefreshListView mSearchRecordPlv;
    private ListView mSearchRecordLv;
    private List<String> mHisWordList = new ArrayList<>();
    private View mHisView;
    private View mClearHisView;
    /**
     * Overwritten in findViews by the intent extra; a missing extra gives null, which selects the
     * target mode.
     */
    private String mInterFlag = INTENT_FLAG_DOCUMENT;
    /**
     * Preference key for the comma-joined history, newest word first; each mode has its own key.
     */
    private String mSaveHisKey = "key_history_search_word_wd";
    /**
     * Keyword last read from the box or a chip; it is also passed to the document adapter with
     * every update.
     */
    private String mKeyWord;
    private List<Document.DocumentBean> mDocumentBeanList = new ArrayList<>();
    private List<TargetRecordBean.DataBean> mTargetList = new ArrayList<>();
    private DocumentAdapter mDocumentAdapter;
    private TargetRecordAdapter mTargetRecordAdapter;
    /**
     * Next page to request; every new search resets it to 1, and it only advances after a
     * non-empty page.
     */
    private int mPageIndex = 1;
    private int mPageSize = 10;

    public static final String INTENT_FLAG_DOCUMENT = "1";
    public static final String INTENT_FLAG_TARGET = "2";
    private View mNoDataView;
    private TextView mNoDataTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_search);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void init() {
        findViews();
        setListener();
    }

    private void findViews() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        mSearchView = findViewById(R.id.tv_search);
        mSearchEdt = (EditText) findViewById(R.id.et_search);
        mFlowLayout = (XCFlowLayout) findViewById(R.id.xcf_hot_words);
        mSearchRecordPlv = (PullToRefreshListView) findViewById(R.id.plv_search_record);
        mHisView = findViewById(R.id.ll_his_view);
        mClearHisView = findViewById(R.id.tv_clear_history);
        mNoDataView = findViewById(R.id.no_data_view);
        mNoDataTv = (TextView) findViewById(R.id.no_data_tv);

        mSearchRecordPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mSearchRecordLv = mSearchRecordPlv.getRefreshableView();

        mInterFlag = getIntent().getStringExtra("EXTRA_FLAG");
        // Only one adapter is created and the other stays null; notifyAdapter and the focus
        // listener test for null to decide which one to refresh.
        if (TextUtils.equals(mInterFlag, INTENT_FLAG_DOCUMENT)) {
            mSaveHisKey = "key_history_search_word_wd";
            mDocumentAdapter = new DocumentAdapter(this, mKeyWord, mDocumentBeanList);
            mSearchRecordLv.setAdapter(mDocumentAdapter);
        } else {
            mSaveHisKey = "key_history_search_word_zb";
            mTargetRecordAdapter = new TargetRecordAdapter(this, mTargetList);
            mSearchRecordLv.setAdapter(mTargetRecordAdapter);
        }
        initHotWordViews();

        //监听浏览文档
        AppObserverUtils.registerObserver(10002, browseDocListener);
        //监听下载文档
        AppObserverUtils.registerObserver(10003, downLoadDocListener);

        // All of the watcher's callbacks are empty, so typing alone starts no search.
        mSearchEdt.addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    //透明状态栏
    public void setTranslucentStatus() {
        // The translucent flag is only set on KitKat and later, while the tint manager is set up
        // on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.drawable.title_bg);
    }

    /**
     * 根据关键字获取搜索数据
     */
    private void getSearchData() {
        // Without a network no request is sent, but the refresh indicator is still stopped.
        if (!PhoneUtil.checkNetInfo(this)) {
            SingleToast.show(this, "请检查网络");
            mSearchRecordPlv.onRefreshComplete();
            return;
        }
        // The keyword is read from the box again on every call, pull-up paging included, so the
        // current text is what gets sent.
        mKeyWord = mSearchEdt.getText().toString().trim();
        // A blank box sends nothing and only stops the refresh indicator.
        if (TextUtils.isEmpty(mKeyWord)) {
            mSearchRecordPlv.onRefreshComplete();
            return;
        }
        // The two searches use different request tags, and onSuccess uses the tag to route the
        // response.
        if (TextUtils.equals(mInterFlag, INTENT_FLAG_DOCUMENT)) {
            MobileEduService.getInstance(this).getDocumentData("", mPageIndex, mPageSize, mKeyWord, "getDocumentData", listener);
        } else {
            MobileEduService.getInstance(this).getTargetDetailListData(mPageIndex, mPageSize, "", "", "", "", mKeyWord, "getTargetData", listener);
        }
    }

    /**
     * 刷新文档数据
     *
     * @param document
     */
    private void freshDocumentData(Document document) {
        // A null or empty page changes nothing except the tip view; a full page is appended and
        // moves mPageIndex on, e.g. from 2 to 3.
        if (document != null && document.getData() != null && document.getData().size() > 0) {
            mDocumentBeanList.addAll(document.getData());
            mDocumentAdapter.setDatas(mKeyWord, mDocumentBeanList);
            mPageIndex++;
        }
        setTipView();
    }


    /**
     * 文档数据为空时的提示
     */
    private void setTipView() {
        // Entries in either list hide the no-data view; since each mode fills only one list, this
        // amounts to checking the active one.
        if ((mDocumentBeanList != null && mDocumentBeanList.size() > 0)
                || (mTargetList != null && mTargetList.size() > 0)) {
            mNoDataView.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
            mNoDataTv.setText("暂无数据");
        }
    }

    /**
     * 刷新指标数据
     *
     * @param targetRecordBean
     */
    private void freshTargetData(TargetRecordBean targetRecordBean) {
        if (targetRecordBean != null && targetRecordBean.getData() != null && targetRecordBean.getData().size() > 0) {
            mTargetList.addAll(targetRecordBean.getData());
            mTargetRecordAdapter.setDatas(mTargetList);
            mPageIndex++;
        }
        // The same empty check as setTipView's.
        if (mTargetList != null && mTargetList.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
            mNoDataTv.setText("暂无数据");
        }
    }

    @SuppressLint("NewApi")
    private void initHotWordViews() {
        // An empty stored string hides the history panel and returns early, leaving any earlier
        // chips and mHisWordList as they were.
        String hisWordStr = PreferenceUtil.getInstance(this).getString(mSaveHisKey, "");
        if (TextUtils.isEmpty(hisWordStr)) {
            mHisView.setVisibility(View.GONE);
            return;
        } else {
            mHisView.setVisibility(View.VISIBLE);
        }
        mHisWordList.clear();
        // For example, a stored value of a,c,b gives three chips in that order, newest first.
        String[] words = hisWordStr.split(",");
        for (int i = 0; i < words.length; i++) {
            mHisWordList.add(words[i]);
        }

        // Chips are rebuilt from scratch on each call; the margins are in pixels and all chips
        // share one params object.
        mFlowLayout.removeAllViews();
        //定义子View位置及外边距布局参数
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 20;
        params.rightMargin = 20;
        params.topMargin = 8;
        params.bottomMargin = 8;
        for (int i = 0; i < mHisWordList.size(); i++) {
            final String wordStr = mHisWordList.get(i);
            final TextView child = new TextView(this);
            child.setGravity(Gravity.CENTER);
            child.setText(mHisWordList.get(i));
            child.setTextColor(Color.BLACK);
            child.setBackground(getResources().getDrawable(R.drawable.hot_word_selector));
            child.setText(wordStr);
            mFlowLayout.addView(child, params);

            // The captured index points into mHisWordList, which is rebuilt together with the
            // chips, so it matches the chip that was tapped.
            final int finalI = i;
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KeyBoardUtils.hideSoftInput(SearchActivity.this);
                    mDocumentBeanList.clear();
                    mTargetList.clear();
                    // Clearing and notifying first empties the old results at once, and resetting
                    // mPageIndex makes the request fetch the first page.
                    notifyAdapter();
                    mPageIndex = 1;
                    mKeyWord = mHisWordList.get(finalI);
                    mSearchEdt.setText(mKeyWord);
                    mSearchEdt.setSelection(mKeyWord.length());
                    // Moves the tapped word to the front of the history and redraws the chips
                    // before searching.
                    addHisWord();
                    getSearchData();
                    // The focus listener acts only when the box gains focus, so dropping focus
                    // here does not clear the new results.
                    mSearchEdt.clearFocus();
                }
            });
        }
    }

    /**
     * Puts mKeyWord at the front of the stored history and drops its earlier copies. Trace with
     * stored c,b and keyword a: the joined string a,c,b loses every a, giving [c,b]; reversing
     * gives [b,c], and adding a gives [b,c,a]. The final loop prepends each item, building b, then
     * c,b, then a,c,b. With stored b,a and keyword a, the result is a,b. The history has no length
     * limit.
     */
    private void addHisWord() {
        String hisWordStr = PreferenceUtil.getInstance(this).getString(mSaveHisKey, "");
        if (!TextUtils.isEmpty(hisWordStr)) {
            hisWordStr = mKeyWord + "," + hisWordStr;
        } else {
            hisWordStr = mKeyWord;
        }
        String[] hisWords = hisWordStr.split(",");
        List<String> hisWordList = new ArrayList<>();
        for (int i = 0; i < hisWords.length; i++) {
            String word = hisWords[i];
            // Removes every copy of the keyword, including the one just prepended, so it is stored
            // exactly once.
            if (!TextUtils.equals(mKeyWord, word)) {
                hisWordList.add(word);
            }
        }
        Collections.reverse(hisWordList);
        hisWordList.add(mKeyWord);

        //清除之前的历史记录
        PreferenceUtil.clearStringValues(mSaveHisKey);
        String finalWordStr = "";
        for (int i = 0; i < hisWordList.size(); i++) {
            // Each later item is prepended, which undoes the reverse above, and the keyword added
            // last lands first.
            if (i == 0) {
                finalWordStr = hisWordList.get(i);
            } else {
                finalWordStr = hisWordList.get(i) + "," + finalWordStr;
            }
        }
        PreferenceUtil.getInstance(this).putString(mSaveHisKey, finalWordStr);
        // Redraws the chips from the value just saved.
        initHotWordViews();
    }

    private void setListener() {
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.hideSoftInput(SearchActivity.this);
                finish();
            }
        });
        mSearchView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {

                // History is saved only for a non-blank keyword, but the lists are cleared even
                // for a blank one; getSearchData then stops without sending a request.
                mKeyWord = mSearchEdt.getText().toString().trim();
                if (!TextUtils.isEmpty(mKeyWord)) {
                    addHisWord();
                }
                KeyBoardUtils.hideSoftInput(SearchActivity.this);
                mDocumentBeanList.clear();
                mTargetList.clear();
                notifyAdapter();
                mPageIndex = 1;
                mSearchEdt.clearFocus();
                getSearchData();
            }
        });

        mClearHisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the key cleared, initHotWordViews reads an empty string and hides the
                // panel.
                PreferenceUtil.clearStringValues(mSaveHisKey);
                initHotWordViews();
            }
        });


        mSearchEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // Gaining focus shows the history again and empties the results before the next
                // search; mPageIndex is not touched here, but the search button and chip taps
                // reset it.
                if (isFocus) {
                    initHotWordViews();
                    mDocumentBeanList.clear();
                    mTargetList.clear();
                    if (mDocumentAdapter != null) {
                        mDocumentAdapter.notifyDataSetChanged();
                    } else if (mTargetRecordAdapter != null) {
                        mTargetRecordAdapter.setDatas(mTargetList);
                    }
                }
            }
        });

        mSearchRecordPlv.setOnRefreshListener(refreshListener);

    }

    // Tells the screen's one adapter that its list has changed, as the box's focus listener does.
    private void notifyAdapter() {
        if (mDocumentAdapter != null) {
            mDocumentAdapter.notifyDataSetChanged();
        } else if (mTargetRecordAdapter != null) {
            mTargetRecordAdapter.setDatas(mTargetList);
        }
    }

    /**
     * Only pull-up is enabled, and it fetches the next page for the text currently in the box.
     */
    PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getSearchData();
        }
    };

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String response, String requestTag) {
            super.onSuccess(response, requestTag);
            mSearchRecordPlv.onRefreshComplete();
            // Any successful response hides the history panel, so the results take its place.
            mHisView.setVisibility(View.GONE);
            if ("getDocumentData".equals(requestTag)) {
                // Only code 1 is parsed; any other code just updates the no-data view.
                if (code == 1) {
                    Document document = JsonParse.toObject(response, Document.class);
                    freshDocumentData(document);
                } else {
                    setTipView();
                }
            } else if ("getTargetData".equals(requestTag)) {
                if (code == 1) {
                    TargetRecordBean targetRecordBean = JsonParse.toObject(response, TargetRecordBean.class);
                    freshTargetData(targetRecordBean);
                } else {
                    setTipView();
                }
            }
        }

        @Override
        public void onFailed(VolleyError arg0) {
            // A failure hides the history, stops the indicator and shows the no-data view if
            // nothing is loaded; the page index stays, so the next pull retries the same page.
            super.onFailed(arg0);
            mHisView.setVisibility(View.GONE);
            mSearchRecordPlv.onRefreshComplete();
            setTipView();
        }

        @Override
        public void re_request(String requestTag) {
            super.re_request(requestTag);
            // Repeats the search with the current box text and page index.
            getSearchData();
        }
    };


    ObserverListener browseDocListener = new ObserverListener() {
        @Override
        public void notifyChange(Bundle stateBundle, Object stateData) {
            // Only document entries are searched, so in target mode the list is empty and nothing
            // changes; the first matching id gets its browse count raised and the list is redrawn
            // with the current keyword.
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
                    mDocumentAdapter.setDatas(mKeyWord, mDocumentBeanList);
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
                    // Same fallback as the browse count: a count that can't be read becomes 1.
                    int downLoadNum = 0;
                    try {
                        downLoadNum = documentBean.getDownloadCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    documentBean.setDownloadCount(++downLoadNum);
                    mDocumentAdapter.setDatas(mKeyWord, mDocumentBeanList);
                    break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the two ids registered in findViews.
        AppObserverUtils.unRegisterObserver(10002);
        AppObserverUtils.unRegisterObserver(10003);
    }

}
