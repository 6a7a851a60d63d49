/*
 * Shows document categories as rows of a price-type icon, a title and a file count, all read from
 * HomeDataBean.FileTypesBean. The caller fixes the title width in the constructor, and setDatas
 * swaps the list and redraws. The icon is chosen from the category's price-type code string.
 */
package com.ixvivel.mobile_gczjjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.bean.HomeDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目资料分类
 * 
 */
public class DocumentCategoryAdapter extends BaseAdapter {

	private List<HomeDataBean.FileTypesBean> mFileTypes = new ArrayList<>();
	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * Width for each title TextView, applied only when a row is first inflated.
	 */
	private int mItemWidth = 0;

	public DocumentCategoryAdapter(Context context, List<HomeDataBean.FileTypesBean> fileTypes, int itemWidth) {
		mInflater = LayoutInflater.from(context);
		this.mFileTypes = fileTypes;
		this.mContext = context;
		this.mItemWidth = itemWidth;
	}

	public void setDatas(List<HomeDataBean.FileTypesBean> fileTypes) {
		this.mFileTypes = fileTypes;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFileTypes.size();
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
			convertView = mInflater.inflate(R.layout.item_document_category, null);
			holder.proNumTv = (TextView) convertView
					.findViewById(R.id.project_num_tv);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.title_tv);
			holder.price_iv = (ImageView) convertView.findViewById(R.id.price_iv);
			// The width is fixed while the height wraps the text, so long titles grow taller
			// rather than wider.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.titleTv.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeDataBean.FileTypesBean fileTypeBean = mFileTypes.get(position);
		// A file count of 12 is shown as "(+12)".
		holder.proNumTv.setText("(+"+fileTypeBean.getFileCount()+")");
		holder.titleTv.setText(fileTypeBean.getPriceTypeName());

		// Codes "0", "1", "2", "5" and "7" each have their own icon, and any other code, such as
		// "3", falls through to the last icon. equals is called on the code, so it must be
		// non-null.
		String priceType = fileTypeBean.getPriceType();
		if (priceType.equals("0")) {
			holder.price_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_price_qb));
		} else if (priceType.equals("1")) {
			holder.price_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_price_tzgs)); 
		}  else if(priceType.equals("2")){
			holder.price_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_price_sjgs));
		}  else if(priceType.equals("5")){
			holder.price_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_price_zbkzj));
		}  else if(priceType.equals("7")){
			holder.price_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_price_htj));
		}  else {
			holder.price_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_price_jgjsj));
		} 
		return convertView;
	}

	private class ViewHolder {
		private TextView proNumTv;
		
		private TextView titleTv;
		
		private ImageView price_iv;
		
	}

}
