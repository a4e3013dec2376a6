/*
 * Loads the font category list from a URL through the CacheLoader cache and parses the JSON reply
 * into FontGroup objects. When merging is enabled, it flattens every group's fonts into one list.
 */
package com.pribelio.fontsdk.download2;

import android.content.Context;

import com.pribelio.download.FontDownloader;
import com.pribelio.fontsdk.model.FontGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 
 * @ClassName: CategoryLoader 
 * @Description: 加载字体分类列表
 */

public final class CategoryLoader extends CacheLoader{
	
	private boolean mergeEnabled;
	
	public CategoryLoader(Context context,String url) {
		super();
		this.context = context;
		this.url = url;
		// Each URL gets its own cache file, named by the MD5 of the URL.
		this.cacheFileName = FontDownloader.md5(url)+"category.dat";

	}
	public final void enableMerge(boolean enabled){
		mergeEnabled = enabled;
	}

	/**
	 * Parsing runs on the load thread. Only an error_msg of exactly "success" sets result;
	 * otherwise errorMessage is set and result is not assigned.
	 */
	@Override
	public final void onSuccess(byte[] data) {
		try {
			String res = new String(data,"UTF-8");
			JSONObject jsonObj = new JSONObject(res);
			String error = jsonObj.getString("error_msg");
			if("success".equals(error)){


				List fontGroups = FontDownloader.parseFontGroups(jsonObj.getString("data"));
				if(!mergeEnabled){
					result = fontGroups;
				}else{
					// Merge mode: skips null groups and groups with no fonts, keeping the groups'
					// order.
					ArrayList list = new ArrayList();
					for(int i=0;i<fontGroups.size();i++){
						FontGroup fg = (FontGroup) fontGroups.get(i);
						if(fg==null) continue;
						ArrayList fonts = fg.getFonts();
						if(fonts!=null && fonts.size()>0){
							list.addAll(fonts);
						}
					}
					result = list;
				}

			}else {
				this.errorMessage = error;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.errorMessage = e.toString();
		}
	}
	@Override
	public final void onError(String errorMsg) {
		this.errorMessage = errorMsg;
	}

}
