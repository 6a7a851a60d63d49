/*
 * Lists price target records for a priceType read from the host activity's intent (defaulting to
 * "0") in a pull-to-refresh list, 20 per page. The first load runs from onCreateView behind a
 * loading dialog; a pull-down reloads from page 1 and a pull-up appends the next page, both
 * without the dialog. Replies go through the shared listener into updateView, which reads
 * mPullFlag to decide whether to clear the rows first. Tapping a row opens a detail screen with
 * that record's fields, and the filter icon opens a filter screen.
 */
package com.ixvivel.mobile_gczjjc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.activity.TargetDetailListActivity;
import com.ixvivel.mobile_gczjjc.activity.TargetFilterActivity;
import com.ixvivel.mobile_gczjjc.adapter.TargetRecordAdapter;
import com.ixvivel.mobile_gczjjc.bean.TargetRecordBean;
import com.ixvivel.mobile_gczjjc.dialog.LoadDialog;
import com.ixvivel.mobile_gczjjc.net.JsonParse;
import com.ixvivel.mobile_gczjjc.net.MobileEduService;
import com.ixvivel.mobile_gczjjc.net.RequestCallBackModel;
import com.ixvivel.mobile_gczjjc.net.RequestListener;
import com.ixvivel.mobile_gczjjc.util.PhoneUtil;
import com.ixvivel.mobile_gczjjc.util.SingleToast;
import com.ixvivel.mobile_gczjjc.volley.VolleyError;
import com.ixvivel.mobile_gczjjc.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_gczjjc.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TargetFragment extends Fragment implements View.OnClickListener {

    public static final String EXTRA_KEY_CODE_FILTER = "extra_key_code_filter";

    private static final int REQUEST_CODE_FILTER = 32;

    private PullToRefreshListView mTargetrecordLv;
    private ListView mListView;
    private TargetRecordAdapter mTargetRecordAdapter;
    private List<TargetRecordBean.DataBean> mRecords = new ArrayList<>();
    /**
     * Next page to fetch; a pull-down sets it back to 1 and updateView advances it.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * 0 clears the rows before a reply is added and 1 appends; it starts at 0, so the first load
     * replaces the rows.
     */
    private int mPullFlag = 0;
    private String mPriceType;
    private View mNoDataView;// 没有找到记录
    private TextView mNoDataTv;// 没有找到记录的文字说明

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_target_list, container, false);
        initView(view);
        // Read from the activity's intent, not from fragment arguments; a missing or empty value
        // falls back to "0".
        mPriceType = getActivity().getIntent().getStringExtra("priceType");
        if (TextUtils.isEmpty(mPriceType)) {
            mPriceType = "0";
        }
        // The argument 0 only makes getData show the loading dialog; mPullFlag decides whether the
        // rows are cleared.
        getData(0);
        return view;
    }

    private void initView(View view) {
        mNoDataView = view.findViewById(R.id.no_data_view);
        mNoDataTv = view.findViewById(R.id.no_data_tv);
        mNoDataTv.setText("没有找到相关结果");
        view.findViewById(R.id.target_filter_iv).setOnClickListener(this);
        mTargetRecordAdapter = new TargetRecordAdapter(getActivity(), mRecords);
        mTargetrecordLv = (PullToRefreshListView) view.findViewById(R.id.target_records_lv);
        mTargetrecordLv.getRefreshableView().setAdapter(mTargetRecordAdapter);
        mTargetrecordLv.setMode(PullToRefreshBase.Mode.BOTH);
        mTargetrecordLv.setOnRefreshListener(refreshListener);
        mListView = mTargetrecordLv.getRefreshableView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String priceType, priceTypeStr, projectType, projectName, areaId, areaName;
                String preparedDate, preparedDateStr;
                // Row position p maps to mRecords index p-1. The date must have at least four
                // characters, and it is split after the fourth, so "201805" becomes "2018年05月".
                preparedDate = mRecords.get(position - 1).getDate();
                String year = preparedDate.substring(0, 4);
                String month = preparedDate.substring(4, preparedDate.length());
                preparedDateStr = year + "年" + month + "月";
                priceType = mRecords.get(position - 1).getPriceType();
                priceTypeStr = mRecords.get(position - 1).getPriceTypeName();
                projectType = mRecords.get(position - 1).getProjectType();
                projectName = mRecords.get(position - 1).getProjectTypeName();
                areaName = mRecords.get(position - 1).getAreaName();
                areaId = mRecords.get(position - 1).getAreaCode();
                // The detail screen gets the codes and the display names of price type, project
                // type and area, plus the raw and the formatted date.
                Intent intent = new Intent(getActivity(), TargetDetailListActivity.class);
                intent.putExtra("priceType", priceType);
                intent.putExtra("priceTypeStr", priceTypeStr);
                intent.putExtra("preparedDate", preparedDate);
                intent.putExtra("preparedDateStr", preparedDateStr);
                intent.putExtra("projectType", projectType);
                intent.putExtra("projectName", projectName);
                intent.putExtra("areaName", areaName);
                intent.putExtra("areaId", areaId);
                startActivity(intent);

            }
        });
    }

    /**
     * Both directions pass 1 to getData, so no loading dialog appears; the direction is stored in
     * mPullFlag for updateView.
     */
    PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            mPullFlag = 0;
            // A reload always starts again from page 1.
            pageIndex = 1;
            getData(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            mPullFlag = 1;
            getData(1);
        }
    };

    private void getData(final int pullFlag) {
        // With no network no reply will come to stop the spinner, so it is stopped here.
        if (!PhoneUtil.checkNetInfo(getContext())) {
            SingleToast.show(getContext(), "请检查网络");
            mTargetrecordLv.onRefreshComplete();
            return;
        }
        if (pullFlag == 0) {
            LoadDialog.showDialog(getActivity(), "数据加载中...");
        }
        // The listener matches the tag "getTargetData" to send the reply to updateView.
        MobileEduService.getInstance(getActivity()).getTargetListData(mPriceType, pageIndex, pageSize, "getTargetData", listener);
    }

    /**
     * 根据解析后的数据刷新界面
     */
    private void updateView(TargetRecordBean bean) {
        if (mPullFlag == 0) {
            // On reload the list is cleared, and the adapter told, before the response is checked.
            // If bean is null, the no-data view is left as it was.
            mRecords.clear();
            mTargetRecordAdapter.setDatas(mRecords);
        }
        if (bean != null) {
            mRecords.addAll(bean.getData());
            // pageIndex advances whenever the combined list has rows, even when a pull-up page
            // adds none, and the empty view shows only when no rows remain at all; a first page of
            // 20 rows moves pageIndex to 2.
            if (mRecords != null && mRecords.size() > 0) {
                pageIndex++;
                mTargetRecordAdapter.setDatas(mRecords);
                mNoDataView.setVisibility(View.GONE);
            } else {
                mNoDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The spinner and the loading dialog are cleared on every outcome; a reply with a code other
     * than 1 leaves the list unchanged.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String response, String tag) {
            super.onSuccess(response, tag);
            mTargetrecordLv.onRefreshComplete();
            LoadDialog.hideDialog();
            if ("getTargetData".equals(tag)) {
                if (code == 1) {
                    TargetRecordBean bean = JsonParse.toObject(response, TargetRecordBean.class);
                    updateView(bean);
                }
            }

        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mTargetrecordLv.onRefreshComplete();
            LoadDialog.hideDialog();
        }

        // Retries always pass 1, so they never show the loading dialog; mPullFlag still decides
        // whether rows are replaced or appended.
        @Override
        public void re_request(String tag) {
            super.re_request(tag);
            getData(1);
        }
    };

    /**
     * The filter screen is started without a request for a result, so nothing comes back to this
     * fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.target_filter_iv:
                startActivity(new Intent(getActivity(), TargetFilterActivity.class));
                break;
        }
    }
}
