/*
 * Feeds an ExpandableListView with a two-level category tree: each SecondBean in the list is a
 * group row, and the ThirdBean entries from its getItems() are that group's child rows. Group and
 * child rows both show the bean's name. The text is red when the bean's isSelect flag is set and
 * gray otherwise, so highlighting follows the flags on the beans. Callers replace the list with
 * setData, or change flags and request a redraw, and every count and row is then read again from
 * the current list.
 */
package com.ixvivel.mobile_gczjjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 目标测算二级分类适配器
 */
public class TargetCategorySecondAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Held by reference: the constructor and setData store the caller's list as given, so the
     * caller's later edits show up after the next notify.
     */
    private List<CategoryBean.FirstBean.SecondBean> secondBeans = new ArrayList<>();
    private int selectedPos = -1;

    public TargetCategorySecondAdapter(Context context, List<CategoryBean.FirstBean.SecondBean> secondBeans) {
        this.mContext = context;
        this.secondBeans = secondBeans;
    }

    /**
     * Stores the position and asks the list to rebind every visible row.
     */
    public void setSelectedPos(int pos) {
        selectedPos = pos;
        notifyDataSetChanged();
    }

    public void setData(List<CategoryBean.FirstBean.SecondBean> secondBeans) {
        this.secondBeans = secondBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return secondBeans.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A group's child count is the size of its items list, so getItems() must return a list
        // (possibly empty) for every group, or this call throws.
        return secondBeans.get(i).getItems().size();
    }

    @Override
    public Object getGroup(int i) {
        return secondBeans.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return secondBeans.get(i).getItems().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are positions: the group index for groups, and for children the index inside their
        // own group.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // View-holder pattern: views are inflated and looked up only when no recycled view is
        // offered, and the holder kept in the tag avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_target_category_second, null);
            holder.menu_item_ly = convertView.findViewById(R.id.menu_item_ly);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_rb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CategoryBean.FirstBean.SecondBean secondBean = secondBeans.get(groupPosition);
        // Both branches set a color because a recycled view may still carry the previous row's
        // color.
        if (secondBean.isSelect) {
            holder.nameText.setTextColor(mContext.getResources().getColor(R.color.red_text_color));
        } else {
            holder.nameText.setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
        }

        holder.nameText.setText(secondBean.getName());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_target_category_third, null);
            holder.menu_item_ly = convertView.findViewById(R.id.menu_item_ly);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_rb);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // childPosition indexes the group's own items list, not a flat list of all children.
        CategoryBean.FirstBean.SecondBean.ThirdBean thirdBean = secondBeans.get(groupPosition).getItems().get(childPosition);
        holder.nameText.setText(thirdBean.getName());
        if (thirdBean.isSelect) {
            holder.nameText.setTextColor(mContext.getResources().getColor(R.color.red_text_color));
        } else {
            holder.nameText.setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    private class ViewHolder {
        private View menu_item_ly;
        private TextView nameText;
    }

    class ChildHolder {
        private View menu_item_ly;
        private TextView nameText;
    }
}
