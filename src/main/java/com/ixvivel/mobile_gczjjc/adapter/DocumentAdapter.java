package com.ixvivel.mobile_gczjjc.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.bean.Document;
import com.ixvivel.mobile_gczjjc.util.DownLoadFile;

import java.util.ArrayList;
import java.util.List;

public class DocumentAdapter extends BaseAdapter {

	private Context mContext;

	private List<Document.DocumentBean> mList = new ArrayList<Document.DocumentBean>();

	/**
	 * Keyword to highlight; rows call contains on it, so it must not be null once getView runs.
	 */
	private String mKeyWord;

	public DocumentAdapter(Context context, String keyWord,
			List<Document.DocumentBean> list) {
		this.mList = list;
		this.mContext = context;
		this.mKeyWord = keyWord;
	}

	/**
	 * Keyword and list change together, so the highlight matches the rows being shown.
	 */
	public void setDatas(String keyWord, List<Document.DocumentBean> list) {
		this.mList = list;
		this.mKeyWord = keyWord;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int postion) {
		return mList.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and their TextViews cached in a ViewHolder tag, so recycled rows
		// skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_document, null);
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
			holder.previewTv = (TextView) convertView
					.findViewById(R.id.tv_preview);
			holder.browseNumTv = (TextView) convertView
					.findViewById(R.id.tv_browse_num);
			holder.downloadNumTv = (TextView) convertView
					.findViewById(R.id.tv_download_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Document.DocumentBean documentBean = (Document.DocumentBean) getItem(postion);
		String title = documentBean.getName();
		// Only the first occurrence is wrapped: title "工程造价指标" with keyword "造价" gives index 2 and
		// length 2, so the pieces are "工程", "造价" and "指标", with the middle piece wrapped in the
		// red font tag before Html.fromHtml turns it into colored text.
		if (title != null && title.contains(mKeyWord)) {
			int strTilteIndex = title.indexOf(mKeyWord);
			int searchTxtTilteLength = mKeyWord.length();
			String startTxtTitle = title.substring(0, strTilteIndex);
			String middTxtTitle = title.substring(strTilteIndex,
					strTilteIndex + searchTxtTilteLength);
			String endTxtTitle = title.substring(strTilteIndex
					+ searchTxtTilteLength, title.length());
			String newTxtTitle = startTxtTitle + "<font color=#FF0000>"
					+ middTxtTitle + "</font>" + endTxtTitle;
			Spanned spannedTitle = Html.fromHtml(newTxtTitle);
			holder.titleTv.setText(spannedTitle);
		} else {
			holder.titleTv.setText(title);
		}

		String preview = documentBean.getBrief();
		// Same split-and-wrap as the title, applied to the brief.
		if (preview != null && preview.contains(mKeyWord)) {
			int strTxtIndex = preview.indexOf(mKeyWord);
			int searchTxtLength = mKeyWord.length();
			String startTxt = preview.substring(0, strTxtIndex);
			String middTxt = preview.substring(strTxtIndex, strTxtIndex
					+ searchTxtLength);
			String endTxt = preview.substring(strTxtIndex + searchTxtLength,
					preview.length());
			String newTxt = startTxt + "<font color=#FF0000>" + middTxt
					+ "</font>" + endTxt;
			Spanned spannedContent = Html.fromHtml(newTxt);
			holder.previewTv.setText(spannedContent);
		} else {
			holder.previewTv.setText(preview);
		}

		// Counts get the 人 suffix, so 15 becomes "15人".
		holder.browseNumTv.setText(documentBean.getBrowCount() + "人");
		holder.downloadNumTv.setText(documentBean.getDownloadCount() + "人");

		// The listener is set on every bind, since a recycled row would otherwise still open the
		// document it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DownLoadFile.toDocDetail(mContext, documentBean);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView titleTv;
		
		private TextView previewTv;
		
		private TextView browseNumTv;
		
		private TextView downloadNumTv;
	}

}
