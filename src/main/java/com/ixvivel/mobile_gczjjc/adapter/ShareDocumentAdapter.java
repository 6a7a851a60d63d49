/*
 * Lists shared documents, one row per HomeDataBean.ShareDocsBean showing its name, brief, view
 * count and download count. setDatas replaces the list and redraws, and getView reuses inflated
 * rows through a ViewHolder stored in the view tag. Rows get no click handler here.
 */
package com.ixvivel.mobile_gczjjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.bean.HomeDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享资料列表
 * 
 */
public class ShareDocumentAdapter extends BaseAdapter {

	private List<HomeDataBean.ShareDocsBean> mShareDocs = new ArrayList<>();
	private Context mContext;

	private LayoutInflater mInflater;

	public ShareDocumentAdapter(Context context, List<HomeDataBean.ShareDocsBean> docs) {
		mInflater = LayoutInflater.from(context);
		this.mShareDocs = docs;
		this.mContext = context;
	}

	public void setDatas(List<HomeDataBean.ShareDocsBean> docs) {
		this.mShareDocs = docs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mShareDocs.size();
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
		// A new row is inflated only when no recycled view is offered; otherwise its cached
		// TextViews come from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_share_document, null);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.title_tv);
			holder.descTv = (TextView) convertView.findViewById(R.id.desc_tv);
			holder.visitorNumTv = (TextView) convertView.findViewById(R.id.visitor_num_tv);
			holder.downloadNumTv = (TextView) convertView.findViewById(R.id.download_num_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeDataBean.ShareDocsBean shareDocsBean = mShareDocs.get(position);
		
		holder.titleTv.setText(shareDocsBean.getName());
		holder.descTv.setText(shareDocsBean.getBrief());
		// Both counts get the 人 suffix, so 8 becomes "8人".
		holder.visitorNumTv.setText(shareDocsBean.getBrowCount() + "人");
		holder.downloadNumTv.setText(shareDocsBean.getDownloadCount() + "人");
		return convertView;
	}

	private class ViewHolder {
		private TextView titleTv;
		
		private TextView descTv;
		
		private TextView visitorNumTv;
		
		private TextView downloadNumTv;
		
	}

}
