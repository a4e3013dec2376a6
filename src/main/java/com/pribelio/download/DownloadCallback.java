package com.pribelio.download;

/**
 * Events of a font download, on the main thread.
 */
public interface DownloadCallback {

    void onStart();

    void onError(FontDownloader downloader, DownloadTask task, int errorCode);

    void onFinish(FontDownloader downloader, DownloadTask task);

    void onPause(FontDownloader downloader, DownloadTask task);

    void onProgress(DownloadTask task);

    void onResume(FontDownloader downloader, DownloadTask task);

    /** the whole file has arrived; onFinish follows once it is unpacked */
    void onComplete(DownloadTask task);
}
