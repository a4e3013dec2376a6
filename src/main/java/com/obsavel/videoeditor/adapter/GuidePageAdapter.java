/*
 * Shows a numbered list of guide texts: each row pairs a 1-based index with the matching string
 * from pages. Rows are inflated once and their two text views cached in a holder on the view tag.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.videosideshow.videostudiohd.photovideomaker.R;

import java.util.ArrayList;

public class GuidePageAdapter extends BaseAdapter {

    private Context context;
    
    private ArrayList<String> pages;
    
    private LayoutInflater inflater;
    
    public GuidePageAdapter(Context context, ArrayList<String> pages) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Kept by reference, so changes to the caller's list show up after notifyDataSetChanged.
        this.pages = pages;
    }
    
    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return getPageText(position);
    }

    public String getPageText(int position) {
        return pages.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuideViewHolder holder;
        if(convertView == null){
            holder = new GuideViewHolder();
            convertView = inflater.inflate(R.layout.adapter_guide_page, null);
            holder.indexText = (TextView)convertView.findViewById(R.id.tv_index);
            holder.descText = (TextView)convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        }else{
            holder = (GuideViewHolder)convertView.getTag();
        }

        // Positions are 0-based, so position 0 shows "1." and position 2 shows "3.".
        holder.indexText.setText((position + 1) + ".");
        holder.descText.setText(pages.get(position));
        
        return convertView;
    }

    private class GuideViewHolder {
        TextView indexText;
        TextView descText;
    }
}
