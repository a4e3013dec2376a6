package com.pribelio.download;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The font downloads of the process, one per url. A task stays until it is removed, so its state
 * can be read after it ends.
 */
public final class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    private final Map<String, FontDownloader> tasks = new HashMap<String, FontDownloader>();

    public static DownloadManager getInstance() {
        return instance;
    }

    public synchronized FontDownloader getTask(String url) {
        return tasks.get(url);
    }

    /**
     * Registers a download of url into savedPath; start it with FontDownloader.start.
     */
    public synchronized FontDownloader addTask(Context context, String url, String savedPath, Object data,
            DownloadCallback callback) {
        FontDownloader downloader = new FontDownloader(context, new DownloadTask(url, savedPath, data), callback);
        tasks.put(url, downloader);
        return downloader;
    }

    public synchronized void removeTask(String url) {
        FontDownloader downloader = tasks.remove(url);
        if (downloader != null) {
            downloader.pause();
        }
    }
}
