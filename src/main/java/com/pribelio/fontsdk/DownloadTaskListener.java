/*
 * Forwards each download lifecycle callback to the caller's progress listener, keyed by the font's
 * file name, and appends a matching event record through EventLogger. onStart reads the font given
 * to the constructor, while every other callback reads the FontInfo stored as the task's data, so
 * each task must carry a FontInfo or the cast fails. Finish and error events log states 5 and 6,
 * which in EventLogger also start the upload and retry threads.
 */
package com.pribelio.fontsdk;

import android.content.Context;

import com.pribelio.download.DownloadCallback;
import com.pribelio.download.DownloadTask;
import com.pribelio.download.FontDownloader;
import com.pribelio.fontsdk.callback.DownloadProgressListener;
import com.pribelio.fontsdk.model.FontInfo;

/**
 * download task listener.
 */
final class DownloadTaskListener implements DownloadCallback {

    private Context context;
    private FontInfo fontItem;
    private DownloadProgressListener listener;

    DownloadTaskListener(FontService service, DownloadProgressListener listener, Context context, FontInfo fontItem) {
        this.listener = listener;
        this.context = context;
        this.fontItem = fontItem;
    }

    @Override
    public void onStart() {
        // Logs state 0 with the constructor's font, since onStart receives no task to read it
        // from.
        EventLogger.logEvent(context, fontItem.getFontFileName(),
                0, System.currentTimeMillis());
    }

    @Override
    public void onError(FontDownloader downloader, DownloadTask task,
            int errorCode) {

        FontInfo item = (FontInfo) task.getData();
        // Maps the numeric error code to a readable message; for example code 3 yields "cannot get
        // file length", and any code outside 1 to 6 falls through to the "Unknow" text.
        listener.onError(item.getFontFileName(), errorCode,
                errorCode == 1 ? "connect out time"
                        : errorCode == 2 ? "connect failed"
                                : errorCode == 3 ? "cannot get file length"
                                        : errorCode == 6 ? "IllegalArgumentException"
                                                : errorCode == 4 ? "processing failed"
                                                        : errorCode == 5 ? "end task exception"
                                                                : "Unknow");
        EventLogger.logEvent(context, item.getFontFileName(),
                6, System.currentTimeMillis());
    }

    @Override
    public void onFinish(FontDownloader downloader, DownloadTask task) {

        FontInfo item = (FontInfo) task.getData();
        // The font is added to the service's shared downloaded collection before the listener is
        // told, so a listener reading that collection already finds it.
        FontService.downloadedFonts.add(item);
        listener.onFinish(item.getFontFileName(), task.getSavedPath());
        EventLogger.logEvent(context, item.getFontFileName(),
                5, System.currentTimeMillis());
    }

    @Override
    public void onPause(FontDownloader downloader, DownloadTask task) {

        FontInfo item = (FontInfo) task.getData();
        listener.onPause(item.getFontFileName());
        EventLogger.logEvent(context, item.getFontFileName(),
                3, System.currentTimeMillis());
    }

    @Override
    public void onProgress(DownloadTask task) {

        FontInfo item = (FontInfo) task.getData();
        // Progress is not logged, only passed on with the downloaded and total counts read from
        // the task.
        listener.onProgress(item.getFontFileName(), task.getDownloaded(),
                 task.getTotal());
    }

    @Override
    public void onResume(FontDownloader downloader, DownloadTask task) {

        FontInfo item = (FontInfo) task.getData();
        listener.onResume(item.getFontFileName());
        EventLogger.logEvent(context, item.getFontFileName(),
                4, System.currentTimeMillis());
    }


    @Override
    public void onComplete(DownloadTask task) {

        FontInfo item = (FontInfo) task.getData();
        listener.onComplete(item.getFontFileName());
        EventLogger.logEvent(context, item.getFontFileName(),
                1, System.currentTimeMillis());
    }
}
