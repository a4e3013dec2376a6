/*
 * Shows a grid of promoted apps, each cell with the app's icon, loaded through the application's
 * shared image loader, and its name. Entries only accumulate through addAdInfos, which can notify
 * right away or leave the redraw to the caller. Display options set one placeholder for loading,
 * empty and failed images, RGB_565 decoding, and memory plus disk caching.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.videosideshow.videostudiohd.photovideomaker.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.AdAppInfo;
import com.obsavel.videoeditor.tool.DensityUtil;
import com.obsavel.videoeditor.tool.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GvAdAdapter extends BaseAdapter{
	private final Context context;
	private List<AdAppInfo> adAppInfos;
	private DisplayImageOptions displayOptions;

	@Override
	public Object getItem(int position) {
		return getAdInfo(position);
	}

	public GvAdAdapter(Context context) {
		this.context = context;
		adAppInfos=new ArrayList<AdAppInfo>();
		// RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, halving bitmap memory;
		// resetViewBeforeLoading clears a recycled cell's old icon before the new one loads.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photo)
				.showImageForEmptyUri(R.drawable.photo)
				.showImageOnFail(R.drawable.photo).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).cacheInMemory(true).build();
	}

	public void addAdInfos(List<AdAppInfo> adAppInfos,boolean updataUI) {
		// Null or empty input changes nothing and triggers no redraw; with updataUI false, the
		// caller must notify after adding.
		if (null!=adAppInfos&&adAppInfos.size()>0) {
			this.adAppInfos.addAll(adAppInfos);
			LogUtil.v("GVAdAdapter", "setList() adAppInfoList.size()"+this.adAppInfos.size());
			if (updataUI) {
				this.notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return adAppInfos==null?0:adAppInfos.size();
	}

	public AdAppInfo getAdInfo(int position) {
		return adAppInfos==null? null : adAppInfos.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GvAdViewHolder gvAdViewHolder;
		if (null==convertView) {
			gvAdViewHolder = new GvAdViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_gv_ad, null);
			gvAdViewHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_gv_ad_item);
			// Each cell is half the screen wide and 100dp tall in pixels; with a 1080-pixel screen
			// and density 3.0 that is 540 by 300. The size is set only on first inflation, and
			// recycled cells keep it.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(VideoEditorApplication.screenWidth/2, DensityUtil.dip2px(context, 100.0F));
			gvAdViewHolder.container.setLayoutParams(layoutParams);
			gvAdViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_gv_ad_item);
			gvAdViewHolder.name = (TextView) convertView.findViewById(R.id.tv_gv_ad_item);
			convertView.setTag(gvAdViewHolder);
		}else{
			gvAdViewHolder = (GvAdViewHolder) convertView.getTag();
		}
		final AdAppInfo adAppInfo = getAdInfo(position);
		// The path comes from the AdAppInfo; the loader shows the placeholder while loading and
		// when the path is empty or fails.
		VideoEditorApplication.getImageLoader().displayImage(adAppInfo.getAppIconPath(), gvAdViewHolder.icon, displayOptions);
		gvAdViewHolder.name.setText(adAppInfo.getAppName());
		return convertView;
	}
	
	class GvAdViewHolder {
		LinearLayout container;
		ImageView icon;
		TextView name;
	}
}
