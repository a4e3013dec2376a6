/*
 * Loads a byte payload on a background thread, serving it from a timestamped file under CACHE_DIR
 * while it is fresh and fetching it over HTTP otherwise. load starts a LoadThread, which calls
 * readCache, then possibly writeCache, then notifyResult or notifyError. Subclasses set result or
 * errorMessage on that worker thread, and CallbackHandler later reads these shared fields to call
 * the listener.
 */
package com.pribelio.fontsdk.download2;

import static com.pribelio.fontsdk.FontSdkConfig.CACHE_DIR;

import android.content.Context;
import android.os.Handler;

import com.pribelio.download.FontDownloader;
import com.pribelio.fontsdk.callback.FontListCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/** 
 * @ClassName: CacheLoader 
 * @Description: 加载类
 */

public abstract class CacheLoader {
	
	Context context;
	String errorMessage;
	/**
	 * Set by subclasses in onSuccess; notifyResult treats a null value as failure.
	 */
	Object result;		//结果
	String url;
	protected String cacheFileName = "catch.dat";	//缓存文件
	/**
	 * 86,400,000 ms; an entry written at time T is served until T plus this value.
	 */
	protected long cacheDuration = 24*60*60*1000L;//缓存时间
	
	/**
	 * load turns this off when there is no network, so readCache then returns an entry of any age,
	 * and back on when there is.
	 */
	private boolean cacheEnabled = true;
	FontListCallback listener;	
	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that builds the
	 * loader, so listener calls run there.
	 */
	private Handler handler = new CallbackHandler(this);//线程跳回接口
	
	public void setListener(FontListCallback listener) {
		this.listener = listener;
	}

	/**
	 * 异常
	 * @param errorMsg 异常信息
	 */
	public abstract void onError(String errorMsg);
	
	/**
	 * 成功
	 * @param data 数据
	 */
	public abstract void onSuccess(byte[] data);
	
    /**
     * Returns the payload without its 8-byte header, or null when the file is missing, stale or
     * unreadable; a read error deletes the file.
     */
    public  byte[] readCache(){
		File cacheFile = new File(CACHE_DIR+cacheFileName);
		byte[] data = null;
		if(cacheFile.exists()){
			FileInputStream fis = null;
			try{
				fis = new FileInputStream(cacheFile);
				byte[] tmpbuf = new byte[8];
				fis.read(tmpbuf);
				// Rebuilds the write time from the first 8 bytes, lowest byte first.
				long time = tmpbuf[0]&0xFF
						| (long) (tmpbuf[1]&0xFF)<<8
						| (long) (tmpbuf[2]&0xFF)<<16
						| (long) (tmpbuf[3]&0xFF)<<24
						| (long) (tmpbuf[4]&0xFF)<<32
						| (long) (tmpbuf[5]&0xFF)<<40
						| (long) (tmpbuf[6]&0xFF)<<48
						| (long) (tmpbuf[7]&0xFF)<<56
						;
				if(!cacheEnabled || (time+cacheDuration)>System.currentTimeMillis()){
					// the 8-byte timestamp header has already been read
					data = new byte[(int) cacheFile.length() - 8];
					int offset = 0;
					int length = data.length;
					// read may return fewer bytes than asked, so this loops until the buffer is
					// full or read returns -1.
					while (offset<data.length && (length= fis.read(data, offset, length)) >=0){
						offset +=length;
						length = data.length-offset;
					}
					if(offset!=data.length){
						throw new IOException("Could not completely read file ");
					}
				}

			}catch(Exception e){
				deleteCache();
				e.printStackTrace();
			}finally{
				FontDownloader.closeQuietly(fis);
			}
		}
		return data;
	}
	
	public Context getContext(){
		return context;
	}
	/**
	 * onError runs first so that errorMessage is set before the handler reads it.
	 */
	final void notifyError(String msg){
		onError(msg);
		if(listener!=null){
			handler.sendEmptyMessage(1);
		}
	}
	/**
	 * The result that onSuccess leaves behind decides which message is posted: 0 for success, 1
	 * for error.
	 */
	final void notifyResult(byte[] data){
		onSuccess(data);
		if(listener!=null){

			if(result==null){
				handler.sendEmptyMessage(1);
			}else{
				handler.sendEmptyMessage(0);
			}
		}
	}
	public  void load(){
		if(FontDownloader.getNetworkType(context)==-1){//无网络
			cacheEnabled = false;
		}else{
			cacheEnabled = true;
		}
		LoadThread thread = new LoadThread(this);
		thread.start();
	}
	
	/**
	 * Writes the current time as 8 bytes ahead of the payload. A null payload, or one of 30 bytes
	 * or fewer, deletes the file instead.
	 */
	final void writeCache(byte[] data){
		if(data==null){
			deleteCache();
		}else{
			if(data.length > 30){
				File dirFile = new File(CACHE_DIR);
				if(!dirFile.exists()){
					dirFile.mkdirs();
				}
				File cacheFile = new File(CACHE_DIR+cacheFileName);
				cacheFile.deleteOnExit();
				FileOutputStream fos = null;
				try{
					cacheFile.createNewFile();
					fos = new FileOutputStream(cacheFile, false);
					long time = System.currentTimeMillis();
					ByteBuffer bb = ByteBuffer.allocate(data.length+8);
					bb.put(FontDownloader.longToBytes(time));
					bb.put(data);
					fos.write(bb.array());
					fos.flush();
				}catch(Exception e){
					deleteCache();
					e.printStackTrace();
				}finally{
					FontDownloader.closeQuietly(fos);
				}
			}else{
				deleteCache();
			}
		}
	}
	
	final void deleteCache(){//删除cache
		File cacheFile = new File(CACHE_DIR+cacheFileName);
		cacheFile.delete();
	}
}
