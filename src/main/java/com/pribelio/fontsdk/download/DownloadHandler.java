/*
 * Relays download events to the task's listener on the handler's looper thread: 1 start, 2 success
 * with the saved path, 3 error with its exception, 4 progress.
 */
package com.pribelio.fontsdk.download;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler
{
  private DownloadTask task;
  
  DownloadHandler(DownloadTask task)
  {
    this.task = task;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 1: 
      this.task.listener.onStart();
      break;
    case 3: 
      this.task.listener.onError((Exception)msg.obj);
      break;
    case 4: 
      // Both counts are read from the task when the message is handled, not when it was sent.
      this.task.listener.onProgress(this.task.totalBytes, this.task.downloadedBytes);
      break;
    case 2: 
      this.task.listener.onSuccess((String)msg.obj);
    }
  }
}
