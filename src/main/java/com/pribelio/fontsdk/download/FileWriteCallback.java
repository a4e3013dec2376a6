/*
 * Streams an HTTP response body into the task's save file and reports through the task's handler.
 * It picks a default path when none is set and creates the parent folder, then copies the stream
 * in 160 KB batches with a progress event after each, and ends with success or an error depending
 * on whether the byte count reached the expected total.
 */
package com.pribelio.fontsdk.download;

import android.os.Environment;
import android.os.Message;

import com.pribelio.download.FontDownloader;
import com.pribelio.fontsdk.FontConstants;
import com.pribelio.fontsdk.http.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

final class FileWriteCallback implements ResponseCallback
{
  private DownloadTask task;
  
  FileWriteCallback(DownloadTask task)
  {
    this.task = task;
  }
  
  @Override
  public final void onResponse(InputStream in, long total)
  {
    ByteArrayOutputStream buffer = null;
    RandomAccessFile outFile = null;
    byte[] readBuffer = new byte[FontConstants.BUFFER_SIZE];
    try
    {
      // default target is the Download folder, named after the url
      if ((this.task.savePath == null) || ("".equals(this.task.savePath))) {
        this.task.savePath = (Environment.getExternalStorageDirectory() + "/Download/" + FontDownloader.md5(this.task.url));
      }
      // A path with no slash makes lastIndexOf return -1, so substring throws and the catch below
      // reports it as an error.
      String downloadDirectoryStr = this.task.savePath.substring(0, this.task.savePath.lastIndexOf("/"));
      File downloadDirectory = new File(downloadDirectoryStr);
      if (!downloadDirectory.exists()) {
        downloadDirectory.mkdirs();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Message m = new Message();
      m.what = 3;
      m.obj = e;
      this.task.handler.sendMessage(m);
      return;
    }
    // Before following a redirect, HttpRequester calls this with a null stream and -1; that call
    // only prepares the folder and sets totalBytes, which the next response overwrites.
    this.task.totalBytes = total;
    if (in != null)
    {
      long currentSize = 0L;
      long alreadydown = 0L;
      try
      {
        // Mode rwd writes each update synchronously to the device, and setLength(0) drops any
        // older contents of the file.
        outFile = new RandomAccessFile(this.task.savePath, "rwd");
        outFile.setLength(0L);
        int readSize = 0;
        buffer = new ByteArrayOutputStream();
        while ((readSize = in.read(readBuffer, 0, FontConstants.BUFFER_SIZE)) != -1)
        {
          buffer.write(readBuffer, 0, readSize);
          currentSize += readSize;
          // Example: if every read returns 8192 bytes, the 20th read brings alreadydown to 163840
          // and triggers a write.
          alreadydown += readSize;
          // flush to the file and report progress every 160 KB
          if (alreadydown >= 160L * 1024L)
          {
            outFile.write(buffer.toByteArray());
            buffer.reset();
            alreadydown = 0L;
            this.task.downloadedBytes = currentSize;
            this.task.handler.sendEmptyMessage(4);
          }
        }
        // Writes what is left after the last full batch; no progress event follows it.
        outFile.write(buffer.toByteArray());
        // total is the Content-Length, or -1 when the server sent none. In that case any body
        // counts as complete. A body shorter than total is reported as an error.
        if (currentSize >= total)
        {
          Message m = new Message();
          m.what = 2;
          m.obj = this.task.savePath;
          this.task.handler.sendMessage(m);
          // onComplete runs directly on this worker thread, while onSuccess arrives later through
          // the handler.
          this.task.listener.onComplete(this.task.savePath);
        }
        else
        {
          throw new IOException("Connection closed after " + currentSize + " of " + total + " bytes");
        }
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
        Message m = new Message();
        m.what = 3;
        m.obj = e;
        this.task.handler.sendMessage(m);
      }
      catch (IOException e)
      {
        Message m = new Message();
        m.what = 3;
        m.obj = e;
        this.task.handler.sendMessage(m);
        e.printStackTrace();
      }
      finally
      {
        FontDownloader.closeQuietly(outFile);
        FontDownloader.closeQuietly(buffer);
        readBuffer = null;
      }
    }
  }
}
