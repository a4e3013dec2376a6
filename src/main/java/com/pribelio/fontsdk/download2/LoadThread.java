/*
 * Runs one load: the cache first, and the network only when readCache returns null. Whatever the
 * fetch returns is written back to the cache, and the outcome is reported through notifyResult or
 * notifyError.
 */
package com.pribelio.fontsdk.download2;

import com.pribelio.fontsdk.http.HttpRequester;

import org.apache.http.HttpException;

/** 
 * @ClassName: LoadThread 
 * @Description: 加载线程
 */

final class LoadThread extends Thread {
	
	private CacheLoader loader;

	LoadThread(CacheLoader loader) {
		super();
		this.loader = loader;
	}

	@Override
	public final void run() {
		byte[] data = loader.readCache();//读缓存
		String error = "";
		if(data==null){
			HttpRequester requester = new HttpRequester(loader.getContext());
			try {
				data = requester.fetchBytes(loader.url, null);//发请求
			} catch (HttpException e) {
				loader.deleteCache();
				e.printStackTrace();
				error = e.getMessage();
			}
			// A null result from a failed fetch deletes the cache file here.
			loader.writeCache(data);//存缓存

		}
		if(data==null){//出错
			loader.notifyError(error);
		}else{
			loader.notifyResult(data);//正确拿到数据
		}
	}

}
