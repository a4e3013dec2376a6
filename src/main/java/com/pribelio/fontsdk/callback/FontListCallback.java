package com.pribelio.fontsdk.callback;

/**
 * Result of a font list load, on the thread that started it.
 */
public interface FontListCallback {

    void onSuccess(Object result);

    void onError(String errorMessage);
}
