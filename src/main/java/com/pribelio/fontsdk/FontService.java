/*
 * Entry point of the font SDK. init() stores the app key, creates the singleton over the
 * application context, sets up the main-thread FontHandler and starts EventLogger; getInstance()
 * returns null until then. Downloads are keyed by url in DownloadManager and saved as
 * fontDir/md5(url).zip, and removeFont deletes that zip and the files named after the font.
 * Thumbnail fonts are cached in fontCacheDir under MD5 names, and fetch() skips any cache file
 * that is not empty. Typeface loads and the font app are handed to FontLoadThread and FontManager.
 */
package com.pribelio.fontsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pribelio.download.DownloadManager;
import com.pribelio.download.FontDownloader;
import com.pribelio.fontsdk.callback.ApkDownloadCallback;
import com.pribelio.fontsdk.callback.DownloadProgressListener;
import com.pribelio.fontsdk.callback.FontInstallListener;
import com.pribelio.fontsdk.callback.FontLoadCallback;
import com.pribelio.fontsdk.http.HttpRequester;
import com.pribelio.fontsdk.model.FontInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The font SDK's entry: init it once from the application, then use getInstance().
 */
public final class FontService {

    /**
     * Replaced on every init call.
     */
    private static FontService instance;

    static String appKey;

    /** delivers typeface loads on the main thread */
    static Handler handler;

    /** fonts downloaded since the start */
    static final List<FontInfo> downloadedFonts = new ArrayList<FontInfo>();

    final AppInfo appInfo;

    private final Context context;

    /**
     * Field initializers run before the constructor body, so context and appInfo are still null
     * while FontManager's constructor runs.
     */
    private final FontManager fontManager = new FontManager(this);

    private FontService(Context context) {
        this.context = context;
        this.appInfo = new AppInfo(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
    }

    public static void init(Context context, String appKey) {
        FontService.appKey = appKey;
        // The application context keeps the singleton from holding an activity.
        instance = new FontService(context.getApplicationContext());
        handler = new FontHandler(Looper.getMainLooper());
        EventLogger.init(context);
    }

    public static FontService getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Fetches the font's thumbnail font into the cache directory and points thumbnailLocalPath at
     * it; throws when the font has no thumbnail or it can't be fetched.
     */
    static void loadLocalFont(FontService service, FontInfo item) throws Exception {
        if (TextUtils.isEmpty(item.getThumbnailUrl())) {
            throw new FileNotFoundException("no thumbnail for " + item.getFontFileName());
        }
        // The same thumbnail url always maps to the same cache file, so fetch() returns early once
        // it is filled.
        String path = FontConstants.fontCacheDir + FontDownloader.md5(item.getThumbnailUrl()) + ".ttf";
        fetch(service, item.getThumbnailUrl(), path);
        item.setThumbnailLocalPath(path);
    }

    /**
     * Fetches the thumbnail font drawn for text into the cache file that FontLoadThread reads.
     */
    static void loadRemoteFont(FontService service, String text, FontInfo item) throws Exception {
        String url = item.getThumbnailUrl();
        // text is added as a query parameter, with "&" if the url already has a query, e.g.
        // "...f?id=3" with "Hi" becomes "...f?id=3&text=Hi"; the cache name hashes fontId and text
        // joined, e.g. 12 and "ab" give md5("12ab").
        fetch(service, url + (url.contains("?") ? "&" : "?") + "text=" + URLEncoder.encode(text, "UTF-8"),
                FontConstants.fontCacheDir + FontDownloader.md5(item.getFontId() + text) + ".dat");
    }

    private static void fetch(FontService service, String url, String path) throws Exception {
        File file = new File(path);
        // A missing file has length 0, so both a missing and an empty file are fetched again.
        if (file.length() > 0) {
            return;
        }
        // Called only to refresh FontConstants.NETWORK_TYPE before the request; the result is not
        // used.
        FontDownloader.getNetworkType(service.context);
        byte[] data = new HttpRequester(service.context).fetchBytes(url, null);
        if (data == null) {
            throw new FileNotFoundException(url);
        }
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            FontDownloader.closeQuietly(out);
        }
    }

    /**
     * Downloads the font into the font directory, or resumes its paused or failed download.
     */
    public void downloadFont(DownloadProgressListener listener, FontInfo fontInfo, Activity activity) {
        String url = fontInfo.getDownloadUrl();
        // One downloader per url. An existing one is only resumed, which acts only when it is
        // PAUSED or FAILED, and this call's listener and activity are not used for it.
        FontDownloader downloader = DownloadManager.getInstance().getTask(url);
        if (downloader == null) {
            // The FontInfo goes in as the task's data, which FontDownloader casts back when it
            // unpacks.
            DownloadManager.getInstance().addTask(context, url, FontConstants.fontDir + FontDownloader.md5(url) + ".zip",
                    fontInfo, new DownloadTaskListener(this, listener, activity, fontInfo)).start();
        } else {
            downloader.resume();
        }
    }

    public void pauseDownload(FontInfo fontInfo) {
        FontDownloader downloader = DownloadManager.getInstance().getTask(fontInfo.getDownloadUrl());
        if (downloader != null) {
            downloader.pause();
        }
    }

    /**
     * Deletes the font's files from the font directory and forgets its download.
     */
    public void removeFont(FontInfo fontInfo) {
        String url = fontInfo.getDownloadUrl();
        if (url != null) {
            // removeTask pauses a running download before forgetting it, so its thread stops
            // reporting.
            DownloadManager.getInstance().removeTask(url);
            new File(FontConstants.fontDir + FontDownloader.md5(url) + ".zip").delete();
        }
        for (String suffix : new String[] {"-zh.ttf", "-en.ttf", ".meta"}) {
            new File(FontConstants.fontDir + fontInfo.getFontName() + suffix).delete();
        }
        // Removal goes by equals on the list of downloaded fonts.
        downloadedFonts.remove(fontInfo);
    }

    public void loadTypeface(FontLoadCallback callback, FontInfo fontInfo) {
        new FontLoadThread(this, null, fontInfo, callback).start();
    }

    public void downloadApk(ApkDownloadCallback callback) {
        fontManager.downloadFontApk(callback);
    }

    public void installFont(int fontId, Activity activity, FontInstallListener listener) {
        fontManager.openFontStore(String.valueOf(fontId), activity);
    }

    /**
     * @return above 0 when the font manager app is missing (2) or too old (1).
     */
    public int getDownloadCount() {
        return fontManager.getFontAppStatus();
    }

    /**
     * Holds the app label read once when the service is built.
     */
    static final class AppInfo {
        private final String appName;

        AppInfo(String appName) {
            this.appName = appName;
        }

        String getAppName() {
            return appName;
        }
    }
}
