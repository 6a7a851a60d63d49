package com.ixvivel.mobile_gczjjc.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.bean.SortModel;
import com.ixvivel.mobile_gczjjc.widget.stickylistview.StickyListHeadersAdapter;

import java.util.List;

/**
 * City list sorted by pinyin. Rows show the city name; rows with the same sort letter form a
 * section under a header showing that letter. Row and header views are built in code.
 */
public class CityLetterSortAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context mContext;
    private List<SortModel> mList;

    public CityLetterSortAdapter(Context context, List<SortModel> list) {
        mContext = context;
        mList = list;
    }

    /** Shows the given list (the full one or a search result) instead of the current one. */
    public void updateListView(List<SortModel> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public SortModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView != null ? (TextView) convertView
                : newTextView(16, 0xFF333333, 0xFFFFFFFF, 12);
        tv.setText(getItem(position).getName());
        return tv;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView != null ? (TextView) convertView
                : newTextView(14, 0xFF999999, 0xFFF2F2F2, 4);
        tv.setText(getItem(position).getSortLetter());
        return tv;
    }

    /** The section is the first char of the row's sort letter. */
    @Override
    public long getHeaderId(int position) {
        return getSectionForPosition(position);
    }

    public int getSectionForPosition(int position) {
        return getItem(position).getSortLetter().charAt(0);
    }

    /** First position whose sort letter starts with the given char, or -1 if none. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }

    private TextView newTextView(int textSp, int textColor, int bgColor, int vPaddingDp) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        tv.setTextColor(textColor);
        tv.setBackgroundColor(bgColor);
        float density = mContext.getResources().getDisplayMetrics().density;
        int h = (int) (15 * density);
        int v = (int) (vPaddingDp * density);
        tv.setPadding(h, v, h, v);
        return tv;
    }
}
