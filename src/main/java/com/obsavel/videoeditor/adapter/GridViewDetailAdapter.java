/*
 * Shows a MediaGroup's media items in a grid with sticky date headers. The first adapter built for
 * an unsorted group sorts its items with MediaItemComparator, assigns each item a headerId per
 * distinct date string, and marks the group sorted so later adapters skip this. getView binds a
 * thumbnail through ThumbnailLoader, a duration badge for items with positive duration and a
 * selection marker; getHeaderId and getHeaderView turn headerId and date into header rows. The
 * adapter works on the group's own list, not a copy.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.libvideoshow.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.videosideshow.videostudiohd.photovideomaker.R;
import com.obsavel.videoeditor.thumbnail.ThumbnailLoader;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.MediaGroup;
import com.obsavel.videoeditor.tool.MediaItem;
import com.obsavel.videoeditor.tool.MediaItemComparator;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.stagex.danmaku.helper.SystemUtility;

public class GridViewDetailAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {
	private final Context context;
	private LayoutInflater inflater;
	private List<MediaItem> items;
	public ThumbnailLoader thumbLoader;
	private final String tag = "GridViewDetailAdapter";
	private int count = 0;

	@Override
	public Object getItem(int position) {
		return getMediaItem(position);
	}

	public GridViewDetailAdapter(Context context, MediaGroup group) {
		this.context = context;
		this.thumbLoader = new ThumbnailLoader(this.context);
		inflater = LayoutInflater.from(context);
		items = group.items;
		//如果没有排序过，对项目排序
		if (group.sorted == false) {
			try {
				// Set as a JVM-wide property just before sorting; any exception from the sort is
				// logged and the items keep their current order.
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				Collections.sort(items,new MediaItemComparator());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even when the sort threw, so headers still get assigned.
			groupItems(items);
			group.sorted = true;
		}
	}

	// 将媒体列表项数值分组
	private void groupItems(List<MediaItem> queueGroup) {
		if (queueGroup == null) {
			return;
		}

		Map<String, Integer> itemIndex = new HashMap<String, Integer>();

		// Ids start at 1, so a headerId of 0 marks an item not yet grouped.
		int groupIndex = 1;
		ListIterator<MediaItem> iter = queueGroup.listIterator();
		while (iter.hasNext()) {
			MediaItem cItem = iter.next();
			// The first item already holding an id ends the pass, treating the list as grouped
			// from there on.
			if (cItem.headerId > 0) {
				return;
			}
			String date = cItem.date;
			// Dates get ids in order of first appearance; dates A, A, B, A give ids 1, 1, 2, 1.
			if (!itemIndex.containsKey(date)) {
				cItem.headerId = groupIndex;
				itemIndex.put(date, groupIndex);
				groupIndex++;
			} else {
				cItem.headerId = itemIndex.get(date);
			}
		}
	}

	public void setItems(List<MediaItem> items) {
		// The new list is grouped unless its first item already has a headerId, then the grid
		// redraws.
		this.items = items;
		// 将图片列表项进行分析分组
		this.groupItems(this.items);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public MediaItem getMediaItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		// A recycled view whose tag is not an ItemViewHolder is replaced by a fresh item layout
		// instead of being reused.
		if ((convertView == null)
				|| ((convertView != null) && !(convertView.getTag() instanceof ItemViewHolder))) {
			convertView = inflater.inflate(
					R.layout.editorchoose_activity_detail_item, null);
			holder = new ItemViewHolder();
			holder.thumb = (ImageView) convertView.findViewById(R.id.itemImage);
			holder.duration = (TextView) convertView.findViewById(R.id.itemTime);
			holder.durationContainer = (LinearLayout) convertView
					.findViewById(R.id.itemLn);
			holder.selectButton = (Button) convertView
					.findViewById(R.id.itemSelect);
			holder.selectButton.setBackgroundResource(R.drawable.marker_selector);

			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		MediaItem item = items.get(position);

		if (item != null) {
			Log.i(tag, "time_modified===>" + item.timeModified);
			if (item.duration > 0) {
				this.thumbLoader.displayImage(item.path, holder.thumb, "hsview", true);
				holder.durationContainer.setVisibility(View.VISIBLE);
				holder.duration.setVisibility(View.VISIBLE);
				try {
					// The duration goes through its decimal text into an Integer; text that does
					// not parse as an int shows --:--:-- instead.
					holder.duration.setText(SystemUtility.getTimeMinSecFormt(Integer
							.valueOf(item.duration + "")));
				} catch (NumberFormatException e) {
					holder.duration.setText("--:--:--");
					e.printStackTrace();
				}
			} else {
				this.thumbLoader.displayImage(item.path, holder.thumb, "hsview", true);
				holder.durationContainer.setVisibility(View.GONE);
				holder.duration.setVisibility(View.GONE);
			}
			holder.selectButton.setText("");
			// A count of 0 hides the marker with INVISIBLE, which keeps its layout space; any
			// other count shows it in the selected state.
			if (item.selectedCount == 0) {
				holder.selectButton.setVisibility(View.INVISIBLE);
				holder.selectButton.setSelected(false);
			} else {
				holder.selectButton.setVisibility(View.VISIBLE);
				holder.selectButton.setSelected(true);
			}
		}
		return convertView;
	}

	/**
	 *  清楚当前的缓存图片
	 */
	private void clearThumbnailCache() {
		LogUtil.i("cleanCacheTest", "GridViewDetailAdapter (EditorChoose 第二个选择页面)  clean");
		if (this.thumbLoader != null) {
			this.thumbLoader.clearCache();
		}
	}

	public void clearCache() {
		clearThumbnailCache();
	}
	
	/**
	 * 第二个选择页 媒体选择页面 组头和项
	 */
	@Override
	public long getHeaderId(int position) {
		// Items sharing a headerId appear under one header, which is how dates are grouped.
		return items.get(position).headerId;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder = null;
		// As in getView, a recycled view that isn't a header layout is re-inflated rather than
		// reused.
		if ((convertView == null) ||(convertView != null) && !( convertView.getTag() instanceof HeaderViewHolder ) ) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.editorchoose_activity_detail_header, parent, false);
			holder.header = (TextView) convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		}else {
            holder = (HeaderViewHolder) convertView.getTag();
		}
		// The header text is the date of the item at this position.
		holder.header.setText(items.get(position).date);
		return convertView;
	}

	static class ItemViewHolder {
		public ImageView thumb;
		public TextView duration;
		public LinearLayout durationContainer;
		private Button selectButton;
	}
	public static class HeaderViewHolder {
		public TextView header;
	}
}
