package com.pribelio.fontsdk.callback;

/**
 * Events of the font manager APK download.
 */
public interface ApkDownloadCallback {

    void onStart();

    void onProgress(long total, long downloaded);

    void onSuccess(String savedPath);

    void onError(Throwable error);

    /** called on the download thread once the whole file is written */
    void onComplete(String savedPath);
}
