/*
 * Uploads the time event log: it reads the file at EventLogger.getTimeLogPath() line by line,
 * posts the text to the operate endpoint tagged with the device key, and deletes the file only on
 * a "success" reply. Any other reply, or an exception, leaves the file to be sent on a later run.
 */
package com.pribelio.fontsdk.download2;

import android.content.Context;

import com.pribelio.download.FontDownloader;
import com.pribelio.fontsdk.EventLogger;
import com.pribelio.fontsdk.http.HttpRequester;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
* @ClassName: OperateRetryThread
* @Description: 上报操作信息
 */

public final class OperateRetryThread extends Thread{

	private Context context;
	private String url;
	
	public OperateRetryThread(Context context) {
		this.context = context;
	}


	@Override
	public final void run() {
		url = "http://api.fontsdk.example/api.php?type=operate&duid="+FontDownloader.getDeviceKey(context);
		String path = EventLogger.getTimeLogPath();
		StringBuffer data = new StringBuffer();
		File file = new File(path);
		if(file.exists()){
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Each line is joined with a newline, so the posted text ends with one.
					data.append(line).append("\n");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				FontDownloader.closeQuietly(reader);
			}
			String jsonData = data.toString();
			try {
				HttpRequester requester = new HttpRequester(context);
				String result = requester.postForm(url, jsonData);
				// The reply must equal "success" exactly; anything else keeps the log.
				if ("success".equals(result)) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
