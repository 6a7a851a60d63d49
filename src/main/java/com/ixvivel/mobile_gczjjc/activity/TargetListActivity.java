/*
 * Lists indicator records for one price type in a pull-to-refresh list, loading 20 rows per page.
 * Pull-down resets to page 1 and replaces the rows, while pull-up requests the next page and
 * appends to it; both go through getData and the shared listener into updateView. mPullFlag
 * records which pull started the request, and pageIndex advances after each non-empty reply.
 * Tapping a row opens TargetDetailListActivity with that record's codes and names.
 */
package com.ixvivel.mobile_gczjjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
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

/**
 * 指标查看
 *
 */
public class TargetListActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mNoDataTv;
	private TargetRecordAdapter mTargetRecordAdapter;
	private List<TargetRecordBean.DataBean> mRecords = new ArrayList<>();
	private View mNoDataView;
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * 0 means the next reply replaces the rows and 1 means it is appended; the value stays until
	 * the next pull, so retries reuse it.
	 */
	private int mPullFlag = 0;
	private String mPriceType;
	private PullToRefreshListView mTargetrecordLv;
	private ListView mListView;

	public static final String EXTRA_KEY_CODE_FILTER = "extra_key_code_filter";
	private static final int REQUEST_CODE_FILTER = 0x20;

	PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			mPullFlag = 0;
			// Resetting before the request makes page 1 the one requested; updateView then moves
			// it to 2 on a non-empty reply.
			pageIndex = 1;
			getData(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			mPullFlag = 1;
			// pageIndex is not touched here, since updateView already advanced it past the last
			// loaded page.
			getData(1);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_target_list);
		initView();
		mPriceType = getIntent().getStringExtra("priceType");
		// A missing or empty priceType falls back to "0", so the first request always has a type.
		if (TextUtils.isEmpty(mPriceType)) {
			mPriceType = "0";
		}
		getData(0);
	}

	private void initView() {
		setTitle("指标");
		mNoDataView = findViewById(R.id.no_data_view);
		mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
		mNoDataTv.setText("没有找到相关结果");
		findViewById(R.id.target_filter_iv).setOnClickListener(this);
		mTargetRecordAdapter = new TargetRecordAdapter(this, mRecords);
		mTargetrecordLv = (PullToRefreshListView) findViewById(R.id.target_records_lv);
		mTargetrecordLv.getRefreshableView().setAdapter(mTargetRecordAdapter);
		// BOTH enables pull-down and pull-up, matching the two callbacks in refreshListener.
		mTargetrecordLv.setMode(PullToRefreshBase.Mode.BOTH);
		mTargetrecordLv.setOnRefreshListener(refreshListener);
		mListView = mTargetrecordLv.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The code treats list position 1 as mRecords index 0, offsetting by one for the
				// row the pull-to-refresh list places before the data.
				int pos = position-1;
				String priceType = mRecords.get(pos).getPriceType();// 指标控制价类别
				String priceTypeStr = mRecords.get(pos).getPriceTypeName();// 指标控制价类别
				String preparedDate = mRecords.get(pos).getDate();// 指标日期
				// The date is read as four year digits followed by the month, so a yyyyMM value is
				// shown as yyyy年MM月.
				String preparedDateStr = preparedDate.substring(0, 4) + "年"
						+ preparedDate.substring(4, preparedDate.length()) + "月";// 指标日期
				String projectType = mRecords.get(pos).getProjectType();// 项目类别
				String projectName = mRecords.get(pos).getProjectTypeName();// 项目类别name
				String areaName = mRecords.get(pos).getAreaName();// 地区name
				String areaId = mRecords.get(pos).getAreaCode();// 地区code
				Intent intent = new Intent(TargetListActivity.this,
						TargetDetailListActivity.class);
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
	 * Type 0 is the first load and shows the loading dialog. Type 1 is used by pulls and retries,
	 * which rely on the pull indicator instead. With no network it shows a toast, ends the pull and
	 * sends nothing.
	 */
	private void getData(int type) {
		if (!PhoneUtil.checkNetInfo(TargetListActivity.this)) {
			SingleToast.show(TargetListActivity.this, "请检查网络");
			mTargetrecordLv.onRefreshComplete();
			return;
		}
		if (type == 0) {
			LoadDialog.showDialog(this, "数据加载中...");
		}
		MobileEduService.getInstance(TargetListActivity.this).getTargetListData(
				mPriceType,pageIndex,pageSize, "getTargetData", listener);

	}

	private void updateView(TargetRecordBean targetRecordBean) {
		// On a refresh the old rows are cleared and the adapter is updated before the reply's rows
		// are added.
		if (mPullFlag == 0) {
			mRecords.clear();
			mTargetRecordAdapter.setDatas(mRecords);
		}
		if (targetRecordBean != null) {
			mRecords.addAll(targetRecordBean.getData());
			if (mRecords != null && mRecords.size() > 0) {
				// The page advances only when the combined list is non-empty; for example, after
				// page 1 returns 20 rows, pageIndex becomes 2 for the next pull-up.
				pageIndex++;
				mTargetRecordAdapter.setDatas(mRecords);
				mNoDataView.setVisibility(View.GONE);
			} else {
				// A null bean changes nothing, while an empty combined list shows the no-data
				// view.
				mNoDataView.setVisibility(View.VISIBLE);
			}
		}
	}

	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			// The pull indicator and the dialog are closed on every reply, whatever the tag or
			// code.
			mTargetrecordLv.onRefreshComplete();
			LoadDialog.hideDialog();
			if ("getTargetData".equals(tag) && code == 1) {
				TargetRecordBean targetRecordBean = JsonParse.toObject(result,
						TargetRecordBean.class);
				updateView(targetRecordBean);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			mTargetrecordLv.onRefreshComplete();
			LoadDialog.hideDialog();
		}

		@Override
		public void re_request(String tag) {
			super.re_request(tag);
			getData(1);
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_back:
			finish();
			break;
		case R.id.target_filter_iv:
			startActivity(new Intent(this, TargetFilterActivity.class));
			break;

		default:
			break;
		}
	}

}
