/*
 * Lets the user pick a city from a list fetched from the server, then returns the choice to the
 * calling screen. onCreate builds the list and search box, then requests the area data. The reply
 * is turned into SortModel entries with pinyin and an initial letter, sorted, and shown in a
 * sticky-header list. A side letter bar jumps to a section, and the search box filters the full
 * list by name. Tapping a row sets the area code and name as the result and finishes.
 */
package com.ixvivel.mobile_gczjjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.adapter.CityLetterSortAdapter;
import com.ixvivel.mobile_gczjjc.bean.SortModel;
import com.ixvivel.mobile_gczjjc.bean.TargetAreaBean;
import com.ixvivel.mobile_gczjjc.net.JsonParse;
import com.ixvivel.mobile_gczjjc.net.MobileEduService;
import com.ixvivel.mobile_gczjjc.net.RequestCallBackModel;
import com.ixvivel.mobile_gczjjc.net.RequestListener;
import com.ixvivel.mobile_gczjjc.util.CharacterParser;
import com.ixvivel.mobile_gczjjc.util.PinyinComparator;
import com.ixvivel.mobile_gczjjc.util.SingleToast;
import com.ixvivel.mobile_gczjjc.volley.VolleyError;
import com.ixvivel.mobile_gczjjc.widget.LetterSideBar;
import com.ixvivel.mobile_gczjjc.widget.stickylistview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitySelectListActivity extends BaseActivity implements
		StickyListHeadersListView.OnHeaderClickListener, AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnLoadingMoreListener {
	private static final String TAG = "CitySelectListActivity";
	
	public static final String EXTRA_KEY_SELECT_CITY = "extra_key_select_city";

	private CityLetterSortAdapter mAdapter;
	private StickyListHeadersListView stickyLV;

	/**
	 * Created in updateView before filledData runs, because filledData uses it to convert names to
	 * pinyin.
	 */
	private CharacterParser mCharacterParser;
	/** 搜索输入框 **/
	private EditText searchEt;
	/** 搜索结果集合 **/
	private List<SortModel> sourceDateFilterList = new ArrayList<SortModel>();
	/** 原始数据列表 **/
	private List<SortModel> sourceDateList = new ArrayList<SortModel>();
	
	private List<TargetAreaBean.DataBean> dataBean = new ArrayList<TargetAreaBean.DataBean>();
	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String flag) {

			super.onSuccess(result, flag);
			// Only a reply with the getTargetArea flag and result code 1 is parsed; any other
			// reply leaves the list as it is.
			if ("getTargetArea".equals(flag) && code ==1) {
				TargetAreaBean bean = JsonParse.toObject(result,
						TargetAreaBean.class);
				updateView(bean);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {

		super.onCreate(bundle);
		setContentView(R.layout.activity_city_select);
		initView();	
		getTargetAreaData();
	}

	/**
	 * @Description: 初始化
	 */
	public void initView() {
		setTitle("选择城市");
		// The adapter starts with the empty sourceDateList; updateView later replaces the field
		// with a new list and pushes it to the adapter.
		mAdapter = new CityLetterSortAdapter(this, sourceDateList);
		stickyLV = (StickyListHeadersListView) findViewById(R.id.stickyList);
		stickyLV.setAdapter(mAdapter);
		stickyLV.setOnItemClickListener(this);
		stickyLV.setOnHeaderClickListener(this);
		stickyLV.setLoadingMoreListener(this);
		LetterSideBar sideBar = (LetterSideBar) findViewById(R.id.cs_letter_sb);
		sideBar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				Log.d(TAG, "onTouchingLetterChanged  letter: " + s);
				// Uses the first character of the touched letter to find where that section begins
				// in the adapter and scrolls the list there.
				int position = mAdapter.getPositionForSection(s.charAt(0));
				stickyLV.setSelection(position);
			}
		});
		sideBar.setTextView((TextView) findViewById(R.id.cs_selected_letter_tv));
		// 搜索框
		searchEt = (EditText) findViewById(R.id.cs_search_et);
		searchEt.setVisibility(View.VISIBLE);
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Clearing the box restores the full list. Any other text keeps only the entries
				// whose name contains the typed text, matched case-sensitively, and
				// sourceDateFilterList is rebuilt from scratch on each change.
				if (s.toString().length() == 0) {
					mAdapter.updateListView(sourceDateList);
				} else {
					String keyword = searchEt.getText().toString();
					if (TextUtils.isEmpty(keyword)) {
						SingleToast.show(getApplicationContext(),
								R.string.msg_keyword_is_empty);
					}
					sourceDateFilterList.clear();
					for (int i = 0; i < sourceDateList.size(); i++) {
						if (sourceDateList.get(i).getName().contains(keyword)) {
							sourceDateFilterList.add(sourceDateList.get(i));
						}
					}
					mAdapter.updateListView(sourceDateFilterList);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void getTargetAreaData() {
		MobileEduService.getInstance(this).getTargetArea(
                "getTargetArea", listener);
	}

	private void updateView(TargetAreaBean bean) {
		if (bean != null ){
			// A null bean, null data or an empty data list leaves the current list unchanged.
			List<TargetAreaBean.DataBean> beanList = bean.getData();
			if (beanList != null && beanList.size()>0){
				mCharacterParser = CharacterParser.getInstance();
				PinyinComparator pinyinComparator = new PinyinComparator();
				sourceDateList = filledData(beanList);
				// Sorting happens after filledData, so the adapter receives the entries already in
				// PinyinComparator order.
				Collections.sort(sourceDateList, pinyinComparator);
				mAdapter.updateListView(sourceDateList);
			}
		}
	}

	/**
	 * @Description: 为ListView填充数据
	 * @param list
	 * @return
	 */
	private List<SortModel> filledData(List<TargetAreaBean.DataBean> list) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		// Only the items of the first DataBean are used; any further entries in the list are
		// ignored.
		int count = list.get(0).getItems().size();
	
		for (int k = 0; k < count; k++) {
			SortModel sortModel = new SortModel();
			String name = list.get(0).getItems().get(k).getName();
			String code = list.get(0).getItems().get(k).getType();
			sortModel.setName(name);
			sortModel.setCode(code);
			// 汉字转换成拼音
			String pinyin = "";
			// This one name gets its pinyin set directly instead of from the parser.
			if (name.equals("重庆市")) {
				pinyin = "chongqingshi";
			} else {
				pinyin = mCharacterParser.getSelling(name);
			}
			sortModel.setPinyin(pinyin);

			// The first pinyin letter, upper-cased, becomes the section letter, so chongqingshi
			// gives C. A first character outside A–Z puts the entry under #.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetter(sortString.toUpperCase());
			} else {
				sortModel.setSortLetter("#");
			}
			mSortList.add(sortModel);
		}

		return mSortList;

	}

	@Override
	public void onHeaderClick(StickyListHeadersListView list,
			View header, int itemPosition, long headerId, boolean currentlySticky) {

	}

	@Override
	public void onLoadingMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
		// position indexes the adapter's current list, which may be the filtered search results,
		// so the code and name are read from the adapter rather than from sourceDateList.
		String areaCode = mAdapter.getItem(position).getCode();
		String areaName = mAdapter.getItem(position).getName();
		// The intent only carries areaCode and areaName back through setResult; it does not start
		// TargetFilterActivity.
		Intent intent = new Intent(this, TargetFilterActivity.class);
		intent.putExtra("areaCode", areaCode);
		intent.putExtra("areaName", areaName);
		setResult(RESULT_OK, intent);
		finish();
	}
	
}
