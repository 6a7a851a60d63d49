/*
 * Lists target economic-indicator records, each row showing a remote image, a year-month date, the
 * price type, the area with the project type, and a price. setDatas swaps the list and redraws.
 * getView reads the RecordsBean at the row's position and fills the views cached in a ViewHolder.
 */
package com.ixvivel.mobile_gczjjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.bean.HomeDataBean;
import com.ixvivel.mobile_gczjjc.util.PicassoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 目标经济指标记录
 * 
 */
public class HomeTargetRecordAdapter extends BaseAdapter {

	private List<HomeDataBean.RecordsBean> mRecords = new ArrayList<>();
	private Context mContext;

	private LayoutInflater mInflater;

	public HomeTargetRecordAdapter(Context context, List<HomeDataBean.RecordsBean> records) {
		mInflater = LayoutInflater.from(context);
		this.mRecords = records;
		this.mContext = context;
	}

	public void setDatas(List<HomeDataBean.RecordsBean> records) {
		this.mRecords = records;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mRecords.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_calculated_records, null);
			holder.target_iv = (ImageView) convertView.findViewById(R.id.target_iv);
			holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
			holder.price_type_tv = (TextView) convertView.findViewById(R.id.price_type_tv);
			holder.area_category_tv = (TextView) convertView.findViewById(R.id.area_category_tv);
			holder.square_cost_tv = (TextView) convertView.findViewById(R.id.square_cost_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeDataBean.RecordsBean bean = mRecords.get(position);
		// PicassoUtil loads the image from the bean's URL, passing icon_target_default as the
		// default drawable.
		PicassoUtil.displayImage(mContext, bean.getImgUrl(), R.drawable.icon_target_default, holder.target_iv);
		
		String date = bean.getDate();
		// The date must start with a four-digit year followed by the month: "201806" becomes
		// "2018年06月", and a string shorter than four characters throws.
		String dateStr = date.substring(0, 4) + "年" + date.substring(4, date.length()) + "月";
		holder.date_tv.setText(dateStr);
		holder.price_type_tv.setText(bean.getPriceTypeName());
		// Area and project type share one TextView, separated by four spaces.
		holder.area_category_tv.setText(bean.getAreaName() + "    " + bean.getProjectTypeName());
		holder.square_cost_tv.setText(bean.getPrice());
		return convertView;
	}

	private class ViewHolder {
		private ImageView target_iv;
		
		private TextView date_tv;
		
		private TextView price_type_tv;
		
		private TextView area_category_tv;
		
		private TextView square_cost_tv;
	}

}
