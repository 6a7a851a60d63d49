/*
 * Draws the first-level category menu and colours each row by the isSelect flag on its
 * CategoryBean.FirstBean: selected rows get blue text and the selected background, others black
 * text and the normal background. The caller sets both background resources and the divider flag
 * through setters. Selection changes by editing the beans and calling setData, which redraws.
 */
package com.ixvivel.mobile_gczjjc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

public class TargetCategoryFirstAdapter extends BaseAdapter {

	private List<CategoryBean.FirstBean> firstBeans = new ArrayList<CategoryBean.FirstBean>();
	private Context mContext;

	/**
	 * Both background ids are 0 until their setters run, and setBackgroundResource(0) clears the
	 * row background. These setters do not redraw, so call them before the list is shown or
	 * refresh afterwards.
	 */
	private int mSelectedBackgroundResource;
	private int mNormalBackgroundResource;
	private boolean hasDivider = true;

	public TargetCategoryFirstAdapter(Context context, List<CategoryBean.FirstBean> firstBeans) {
		this.mContext = context;
		this.firstBeans = firstBeans;
	}

	public void setSelectedBackgroundResource(int resource) {
		this.mSelectedBackgroundResource = resource;
	}

	public void setNormalBackgroundResource(int resource) {
		this.mNormalBackgroundResource = resource;
	}

	public void setHasDivider(boolean hasDivider) {
		this.hasDivider = hasDivider;
	}
	
	public void setData(List<CategoryBean.FirstBean> firstBeans){
		this.firstBeans = firstBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never reached for it.
		if (firstBeans == null) {
			return 0;
		}
		return firstBeans.size();
	}

	@Override
	public Object getItem(int position) {
		if (firstBeans == null) {
			return null;
		}

		return firstBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_target_category_first, null);
			holder.itemLayout = convertView.findViewById(R.id.menu_item_ly);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_rb);
			holder.dividerTextView = (TextView) convertView.findViewById(R.id.menu_item_divider);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CategoryBean.FirstBean firstBean = firstBeans.get(position);
		holder.nameText.setText(firstBean.getName());
		if (firstBean.isSelect) {
			holder.nameText.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			holder.itemLayout.setBackgroundResource(mSelectedBackgroundResource);
		}else{
			holder.nameText.setTextColor(Color.BLACK);
			holder.itemLayout.setBackgroundResource(mNormalBackgroundResource);
		}
		// INVISIBLE keeps the divider's space, so rows are the same height with or without
		// dividers.
		holder.dividerTextView.setVisibility(hasDivider ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private class ViewHolder {
		private View itemLayout;
		private TextView nameText;
		private TextView dividerTextView;
	}

}
