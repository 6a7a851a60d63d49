/*
 * Binds a list of TargetRecordDetailBean.DataBean to a ListView, one row per bean. Each row shows
 * the bean's number, project type name, scale, project count and price in five text views. The
 * list given to the constructor is kept by reference, and setDatas swaps in a new one and triggers
 * a redraw. The row count and row content are read from whichever list is current.
 */
package com.ixvivel.mobile_gczjjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.bean.TargetRecordDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 测算指标适配器
 */
public class TargetDetailListAdapter extends BaseAdapter {
    private List<TargetRecordDetailBean.DataBean> mTargetDetailList = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;

    public TargetDetailListAdapter(Context context, List<TargetRecordDetailBean.DataBean> mTargetDetailList) {
        mInflater = LayoutInflater.from(context);
        this.mTargetDetailList = mTargetDetailList;
        this.mContext = context;
    }

    public void setDatas(List<TargetRecordDetailBean.DataBean> mTargetDetailList) {
        this.mTargetDetailList = mTargetDetailList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTargetDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index rather than the bean, so callers that need the bean must read
        // it from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view keeps its ViewHolder in the tag, so the five findViewById lookups run
        // only once per inflated row.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_dialog_target_detail, null);
            holder.num_tv = (TextView) convertView.findViewById(R.id.num_tv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.building_scale_tv = (TextView) convertView.findViewById(R.id.building_scale_tv);
            holder.project_num_tv = (TextView) convertView.findViewById(R.id.project_num_tv);
            holder.unit_indicators_tv = (TextView) convertView.findViewById(R.id.unit_indicators_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position indexes directly into the current list, which getCount sized, so all five
        // fields are rebound for every row, including recycled ones.
        TargetRecordDetailBean.DataBean dataBean = mTargetDetailList.get(position);
        holder.num_tv.setText(dataBean.getNumber());
        holder.name_tv.setText(dataBean.getProjectTypeName());
        holder.building_scale_tv.setText(dataBean.getScale());
        holder.project_num_tv.setText(dataBean.getProjectCount());
        holder.unit_indicators_tv.setText(dataBean.getPrice());
        return convertView;
    }

    private class ViewHolder {
        private TextView num_tv;
        private TextView name_tv;
        private TextView building_scale_tv;
        private TextView project_num_tv;
        private TextView unit_indicators_tv;

    }
}
