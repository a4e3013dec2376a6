package com.pribelio.fontsdk.callback;

import android.graphics.Typeface;

/**
 * Result of a typeface load, on the main thread.
 */
public interface FontLoadCallback {

    void onSuccess(String fontId, Typeface typeface);

    void onError(String fontId, String errorMessage);
}
