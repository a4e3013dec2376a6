package com.pribelio.fontsdk.callback;

/**
 * Events of a font download, on the main thread.
 */
public interface DownloadProgressListener {

    void onProgress(String fontId, long downloaded, long total);

    void onFinish(String fontId, String savedPath);

    void onError(String fontId, int errorCode, String errorMessage);

    void onPause(String fontId);

    void onResume(String fontId);

    void onComplete(String fontId);
}
