/*
 * Holds a download's url, target path and payload, and the progress counters that only
 * FontDownloader writes. status starts at 0 until start() sets WAITING. The counters are volatile
 * so the main thread sees the worker's latest values.
 */
package com.pribelio.download;

/**
 * State of one font download.
 */
public final class DownloadTask {

    public static final int STATUS_WAITING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_RESUMED = 5;
    public static final int STATUS_FAILED = 6;
    public static final int STATUS_DONE = 7;

    final String url;
    final String savedPath;
    final Object data;
    volatile int status;
    /**
     * Reset to 0 at the start of each transfer, so a resume counts from zero again.
     */
    volatile long downloaded;
    volatile long total;

    DownloadTask(String url, String savedPath, Object data) {
        this.url = url;
        this.savedPath = savedPath;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }

    public String getSavedPath() {
        return savedPath;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getTotal() {
        return total;
    }
}
