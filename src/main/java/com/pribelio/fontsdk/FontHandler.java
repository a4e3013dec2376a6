/*
 * Delivers font load results on the given looper's thread; the message object is a map holding the
 * callback, the font id and either an error message or a typeface. What -1 calls onError, 0 calls
 * onSuccess, any other code is ignored, and a null callback drops the result.
 */
package com.pribelio.fontsdk;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pribelio.fontsdk.callback.FontLoadCallback;

import java.util.Map;

final class FontHandler extends Handler {
    FontHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        Map map = (Map) msg.obj;
        FontLoadCallback callback = (FontLoadCallback) map.get("callback");
        String fontid = (String) map.get("fontid");
        switch (msg.what) {
        case -1:
            if (callback != null) {
                callback.onError(fontid, (String) map.get("errormsg"));
            }
            break;
        case 0:
            if (callback != null) {
                callback.onSuccess(fontid, (Typeface) map.get("typeface"));
            }
            break;
        }
    }
}
