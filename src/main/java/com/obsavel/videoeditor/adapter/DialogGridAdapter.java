/*
 * Supplies grid cells for a DialogView from a list of DialogGridItem entries. Each new cell is
 * inflated once, its icon and label views are cached in a GridItemHolder kept as the view tag, and
 * recycled cells reuse that holder. The item list is kept by reference, so a caller that changes
 * it must notify the adapter.
 */
package com.obsavel.videoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.videosideshow.videostudiohd.photovideomaker.R;
import com.obsavel.videoeditor.tool.DialogGridItem;
import com.obsavel.videoeditor.tool.DialogView;
import com.obsavel.videoeditor.tool.GridItemHolder;

import java.util.ArrayList;

/**
 * 对话框 gridview 的适配器
 */
public class DialogGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<DialogGridItem> items;
	private DialogView parent;

	public DialogGridAdapter(DialogView dialogView, ArrayList<DialogGridItem> items) {
		super();
		//gridview对应的view
		this.parent = dialogView;
		this.items = items;
		inflater = LayoutInflater.from(dialogView.getContext());
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout;
		GridItemHolder holder;
		DialogGridItem item;
		item = items.get(position);
		// A recycled cell already carries its holder in the tag, so view lookups happen only on
		// first inflation.
		if(convertView == null) {
			layout = inflater.inflate(R.layout.gridview_dialog_grid_item, null);
			holder = new GridItemHolder(this.parent); 
			holder.icon = (ImageView)layout.findViewById(R.id.img_icon);
			holder.name = (TextView)layout.findViewById(R.id.txt_name);
			layout.setTag(holder);
		}else{
			layout = convertView;
			holder = (GridItemHolder) layout.getTag();
		}
		
		if(item != null){
			// An iconResId of -1 means the item carries a ready drawable in icon; any other value
			// is used as a drawable resource id.
			if(-1 == item.iconResId){
				holder.icon.setImageDrawable(item.icon);
			}else{
				holder.icon.setImageResource(item.iconResId);
			}
			holder.name.setText(item.name);
		}
		return layout;
	}
}
