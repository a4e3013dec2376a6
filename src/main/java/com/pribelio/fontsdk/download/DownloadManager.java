/*
 * Process-wide singleton that runs downloads on a thread pool and maps each URL to its running
 * task, so a URL is fetched only once at a time. download registers and submits a task, and the
 * task calls removeTask when it stops, which frees the URL for a later download.
 */
package com.pribelio.fontsdk.download;

import android.content.Context;

import com.pribelio.fontsdk.callback.ApkDownloadCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager
{
  private static DownloadManager     instance;
  private ThreadPoolExecutor executor   = null;
  private int corePoolSize   = 200;
  private int maxPoolSize    = 200;
  private long keepAliveTime = 1L;  
  private int queueCapacity  = 200;
  private Map tasks;
  private Context context;
  
  private DownloadManager(Context context)
  {
    this.context = context;
    // Core and maximum size are both 200, so up to 200 downloads run at once and up to 200 more
    // wait in the queue.
    this.executor = new ThreadPoolExecutor(this.corePoolSize, this.maxPoolSize, this.keepAliveTime, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(this.queueCapacity));
    this.tasks = new HashMap();
  }
  
  /**
   * The context from the first call is kept; later calls return the existing instance and ignore
   * their argument.
   */
  public static DownloadManager getInstance(Context context)
  {
    if (instance == null) {
      synchronized (DownloadManager.class)
      {
        if (instance == null) {
          instance = new DownloadManager(context);
        }
      }
    }
    return instance;
  }
  
  /**
   * Synchronized like download, so the map is never changed by two threads at once.
   */
  final synchronized void removeTask(String url)
  {
    this.tasks.remove(url);
  }
  
  /** Starts a download for the url unless one for it is already running. */
  public final synchronized void download(String url, String path, ApkDownloadCallback listener)
  {
    if (!this.tasks.containsKey(url))
    {
      DownloadTask task = new DownloadTask(context, url, path, listener);
      this.tasks.put(url, task);
      this.executor.execute(task);
    }
  }
}
