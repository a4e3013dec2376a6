/*
 * Stand-in for the sticky-header grid library, which can't be had here: the adapter interface
 * through which the grid asks for its headers.
 */
package com.libvideoshow.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Items with the same header id stand under one header.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
