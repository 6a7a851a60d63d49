package com.ixvivel.mobile_gczjjc.widget.stickylistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter of a StickyListHeadersListView: rows with the same header id form one section,
 * shown under one header view.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /** The header view of the section that holds the row at position. */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** The id of the section that holds the row at position; rows of a section are consecutive. */
    long getHeaderId(int position);
}
