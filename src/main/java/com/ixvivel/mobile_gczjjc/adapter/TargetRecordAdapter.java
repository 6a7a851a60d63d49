/*
 * Shows target-calculation records in a ListView, one row per TargetRecordBean.DataBean. Each row
 * gets the record's image, a year-and-month date label, the price type name, the area and project
 * type on one line, and the price. The list is kept by reference; setDatas replaces it and
 * triggers a redraw. Rows are recycled through a ViewHolder stored in each view's tag.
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
import com.ixvivel.mobile_gczjjc.bean.TargetRecordBean;
import com.ixvivel.mobile_gczjjc.util.PicassoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 目标测算记录适配器类
 */
public class TargetRecordAdapter extends BaseAdapter {
    private List<TargetRecordBean.DataBean> mRecords = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;

    public TargetRecordAdapter(Context context, List<TargetRecordBean.DataBean> mRecords) {
        mInflater = LayoutInflater.from(context);
        this.mRecords = mRecords;
        this.mContext = context;
    }

    public void setDatas(List<TargetRecordBean.DataBean> mRecords) {
        this.mRecords = mRecords;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRecords.size();
    }

    @Override
    public Object getItem(int position) {
        // The position is returned, not the record, so the record must be looked up in the
        // caller's list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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
        TargetRecordBean.DataBean dataBean = mRecords.get(position);
        // Called on every bind, including recycled rows, with icon_target_default passed alongside
        // the record's image URL and the row's ImageView.
        PicassoUtil.displayImage(mContext, dataBean.getImgUrl(),
                R.drawable.icon_target_default, holder.target_iv);
        String date = dataBean.getDate();
        // The first four characters are read as the year and the rest as the month, so "201905"
        // becomes "2019年05月". A date shorter than four characters throws
        // StringIndexOutOfBoundsException, and a null date throws NullPointerException.
        String dateStr = date.substring(0, 4) + "年" + date.substring(4, date.length()) + "月";
        holder.date_tv.setText(dateStr);
        holder.price_type_tv.setText(dataBean.getPriceTypeName());
        // Area name and project type share one text view, separated by four spaces.
        holder.area_category_tv.setText(dataBean.getAreaName() + "    " + dataBean.getProjectTypeName());
        holder.square_cost_tv.setText(dataBean.getPrice());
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
