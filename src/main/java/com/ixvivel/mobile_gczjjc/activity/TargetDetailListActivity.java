/*
 * Shows the indicator detail list for one combination of price type, prepared date, project type
 * and area, read from the launching intent. The filter strip shows the readable names, and a
 * single request fills the list. The filter icon opens TargetFilterActivity for a result; a
 * returned result overwrites all eight filter fields, refreshes the labels and reloads. Server
 * replies arrive through the shared listener and go to updateView, which switches between the list
 * and the empty view.
 */
package com.ixvivel.mobile_gczjjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.adapter.TargetDetailListAdapter;
import com.ixvivel.mobile_gczjjc.bean.TargetRecordBean;
import com.ixvivel.mobile_gczjjc.bean.TargetRecordDetailBean;
import com.ixvivel.mobile_gczjjc.net.JsonParse;
import com.ixvivel.mobile_gczjjc.net.MobileEduService;
import com.ixvivel.mobile_gczjjc.net.RequestCallBackModel;
import com.ixvivel.mobile_gczjjc.net.RequestListener;
import com.ixvivel.mobile_gczjjc.util.Constants;
import com.ixvivel.mobile_gczjjc.volley.VolleyError;
import com.ixvivel.mobile_gczjjc.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 指标详情
 *
 */
public class TargetDetailListActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mNoDataTv;
	private View mNoDataView;
	private View title_ll;
	private TargetDetailListAdapter mTargetDetailListAdapter;
	private List<TargetRecordBean.DataBean> mRecords = new ArrayList<>();
	/**
	 * The request always asks for page 1 with up to 20 rows; nothing in this class advances the
	 * page.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * The code fields (mPriceType, mPreparedDate, mProjectType, mAreaId) go to the server; the
	 * matching Str and Name fields only feed the filter labels.
	 */
	private String mPriceType = "";// 指标控制价类别
	private String mPriceTypeStr = "";// 指标控制价类别
	private String mPreparedDate = "";// 指标日期
	private String mPreparedDatestr = "";// 指标日期string
	private String mProjectType = "";// 项目类别
	private String mProjectName = "";// 项目类别name
	private String mAreaName = "";// 地区name
	private String mAreaId = "";// 地区code
	private Intent mIntent;
	private List<TargetRecordDetailBean.DataBean> mTargetDetailList = new ArrayList<>();
	private TextView mAreaFilterTv, mPriceTypeFilterTv, mDateFilterTv,
			mProjectTypeFilterTv;

	public static final String EXTRA_KEY_CODE_FILTER = "extra_key_code_filter";
	private static final int REQUEST_CODE_FILTER = 0x20;

	private ListViewForScrollView mTargetDetailLv;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_target_detai_list);
		// A missing extra reads as null; the label code below checks for empty values before use,
		// and the request passes the codes unchanged.
		mIntent = getIntent();
		mPriceType = mIntent.getStringExtra("priceType");
		mProjectType = mIntent.getStringExtra("projectType");
		mAreaId = mIntent.getStringExtra("areaId");
		mPreparedDate = mIntent.getStringExtra("preparedDate");
		mPriceTypeStr = mIntent.getStringExtra("priceTypeStr");
		mPreparedDatestr = mIntent.getStringExtra("preparedDateStr");
		mProjectName = mIntent.getStringExtra("projectName");
		mAreaName = mIntent.getStringExtra("areaName");
		initView();
		getTargetDetailData();
	}

	private void initView() {
		setTitle("指标查看");
		findViewById(R.id.target_filter_iv).setOnClickListener(this);
		findViewById(R.id.iv_common_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_common_back).setOnClickListener(this);
		mNoDataView = findViewById(R.id.no_data_view);
		mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
		mNoDataTv.setText("没有找到相关结果");

		mTargetDetailLv = (ListViewForScrollView) findViewById(R.id.target_detail_list_lv);
		mTargetDetailListAdapter = new TargetDetailListAdapter(this,
				mTargetDetailList);
		mTargetDetailLv.setAdapter(mTargetDetailListAdapter);

		mAreaFilterTv = (TextView) findViewById(R.id.area_filter_tv);
		mPriceTypeFilterTv = (TextView) findViewById(R.id.zbkzj_filter_tv);
		mDateFilterTv = (TextView) findViewById(R.id.date_filter_tv);
		mProjectTypeFilterTv = (TextView) findViewById(R.id.category_type_filter_tv);
		// A label keeps its layout text when the name is empty or null, so a missing name never
		// blanks it.
		if (!TextUtils.isEmpty(mAreaName)) {
			mAreaFilterTv.setText(mAreaName);
		}
		if (!TextUtils.isEmpty(mPriceTypeStr)) {
			mPriceTypeFilterTv.setText(mPriceTypeStr);
		}
		if (!TextUtils.isEmpty(mPreparedDatestr)) {
			mDateFilterTv.setText(mPreparedDatestr);
		}
		if (!TextUtils.isEmpty(mProjectName)) {
			mProjectTypeFilterTv.setText(mProjectName);
		}
		title_ll = findViewById(R.id.title_ll);
	}

	private void getTargetDetailData() {
		// The empty string argument and the tag are fixed; onSuccess matches this tag before it
		// accepts the reply.
		MobileEduService.getInstance(TargetDetailListActivity.this)
				.getTargetDetailListData(pageIndex, pageSize, mPriceType,
						mPreparedDate, mProjectType, mAreaId, "",
						"getTargetDetailData", listener);
	}

	private void updateView(TargetRecordDetailBean targetDetailListBean) {
		if (targetDetailListBean != null) {
			// The field now points to the response's list, and the adapter receives that same
			// list; a null bean leaves the current rows and visibility untouched.
			mTargetDetailList = targetDetailListBean.getData();
			if (mTargetDetailList != null && mTargetDetailList.size() > 0) {
				mTargetDetailListAdapter.setDatas(mTargetDetailList);
				mNoDataView.setVisibility(View.GONE);
				mTargetDetailLv.setVisibility(View.VISIBLE);
			} else {
				mTargetDetailLv.setVisibility(View.GONE);
				mNoDataView.setVisibility(View.VISIBLE);
			}
		}
	}

	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			// code is set by the base callback during super.onSuccess; only a reply with code 1
			// and this tag is parsed.
			if ("getTargetDetailData".equals(tag) && code == 1) {
				TargetRecordDetailBean targetDetailListBean = JsonParse.toObject(
						result, TargetRecordDetailBean.class);
				updateView(targetDetailListBean);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
		}

		@Override
		public void re_request(String tag) {
			// Retries reuse the current filter fields, so a retry after a filter change asks for
			// the new filter.
			super.re_request(tag);
			getTargetDetailData();
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_back:
			finish();
			break;
		case R.id.target_filter_iv:
			Intent intent = new Intent(this, TargetFilterActivity.class);
			intent.putExtra("priceType", mPriceType);
			intent.putExtra("priceTypeStr", mPriceTypeStr);
			intent.putExtra("preparedDate", mPreparedDate);
			intent.putExtra("preparedDateStr", mPreparedDatestr);
			intent.putExtra("projectType", mProjectType);
			intent.putExtra("projectName", mProjectName);
			// The area extras come from Constants, while the other extras carry this screen's
			// current values.
			intent.putExtra("areaName", Constants.AREA_NAME);
			intent.putExtra("areaId", Constants.AREA_CODE);
			// The "flag" extra is set to "1" for TargetFilterActivity to read.
			intent.putExtra("flag", "1");
			startActivityForResult(intent, REQUEST_CODE_FILTER);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled filter keeps the current filters and skips the reload.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_FILTER:
			// Each extra replaces its field even when it is missing, so a filter result without a
			// key clears that code to null.
			mPriceType = data.getStringExtra("priceType");
			mProjectType = data.getStringExtra("projectType");
			mAreaId = data.getStringExtra("areaId");
			mPreparedDate = data.getStringExtra("preparedDate");
			mPriceTypeStr = data.getStringExtra("priceTypeStr");
			mPreparedDatestr = data.getStringExtra("preparedDateStr");
			mProjectName = data.getStringExtra("projectName");
			mAreaName = data.getStringExtra("areaName");
			if (!TextUtils.isEmpty(mAreaName)) {
				mAreaFilterTv.setText(mAreaName);
			}
			if (!TextUtils.isEmpty(mPriceTypeStr)) {
				mPriceTypeFilterTv.setText(mPriceTypeStr);
			}
			if (!TextUtils.isEmpty(mPreparedDatestr)) {
				mDateFilterTv.setText(mPreparedDatestr);
			}
			if (!TextUtils.isEmpty(mProjectName)) {
				mProjectTypeFilterTv.setText(mProjectName);
			}
			title_ll = findViewById(R.id.title_ll);
			// Reloads with the new codes; the labels above already show the new names.
			getTargetDetailData();
			break;
		default:
			break;
		}
	}
}
