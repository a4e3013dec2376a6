/*
 * Pool worker that checks network and storage, then fetches the URL with a GET whose body
 * FileWriteCallback writes to savePath. Events reach the listener as DownloadHandler messages, and
 * the task removes itself from DownloadManager when it stops.
 */
package com.pribelio.fontsdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pribelio.download.FontDownloader;
import com.pribelio.fontsdk.callback.ApkDownloadCallback;
import com.pribelio.fontsdk.http.HttpRequester;

import java.util.HashMap;

import org.apache.http.HttpException;

public final class DownloadTask extends Thread
{
  String url;
  String savePath;
  ApkDownloadCallback listener;
  /**
   * Built with the task, so its messages are handled on the thread that called
   * DownloadManager.download.
   */
  Handler handler = new DownloadHandler(this);
  
  /**
   * Written by FileWriteCallback on the worker thread and read by DownloadHandler for progress
   * events.
   */
  long totalBytes;
  long downloadedBytes;
private Context context;
  
  DownloadTask(Context context,String url, String path, ApkDownloadCallback listener)
  {
	  this.context=context;
    this.url = url;
    this.savePath = path;
    this.listener = listener;
  }
  
  @Override
  public final void run()
  {
    Message message = null;
    if (FontDownloader.getNetworkType(context) == -1)
    {
      message = new Message();
      message.what = 3;
      message.obj = new Exception("");
      this.handler.sendMessage(message);
    }
    else if (!FontDownloader.isSdCardMounted())
    {
      message = new Message();
      message.what = 3;
      message.obj = new RuntimeException("SDCard can not use");
      this.handler.sendMessage(message);
    }
    // A failed precheck sends one error, no start event, and ends the task here.
    if (message != null)
    {
      DownloadManager.getInstance(context).removeTask(this.url);
      return;
    }
    this.handler.sendEmptyMessage(1);
    try
    {
      HashMap headers = new HashMap();
      headers.put("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
      headers.put("Accept-Language", "zh-CN");
      headers.put("Charset", "UTF-8");
      headers.put("Connection", "Keep-Alive");
      HttpRequester request = new HttpRequester(context);
      // The callback reports its own write errors through the handler and does not rethrow them,
      // so the catch below sees only failures raised by HttpRequester.
      request.request(this.url, headers, new FileWriteCallback(this), true);
    }
    catch (HttpException e)
    {
      e.printStackTrace();
      message = new Message();
      message.what = 3;
      message.obj = e;
      this.handler.sendMessage(message);
    }
    finally
    {
      // Runs whether the request returned or threw, so the URL can be downloaded again.
      DownloadManager.getInstance(context).removeTask(this.url);
    }
  }
}
