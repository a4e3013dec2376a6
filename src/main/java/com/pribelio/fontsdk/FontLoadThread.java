/*
 * Loads a font on a background thread and reports the outcome as a map message to FontService's
 * handler, with what 0 for success and -1 for failure. An empty fontId means a local font loaded
 * via loadLocalFont; otherwise loadRemoteFont is used. Any exception from the load ends the thread
 * after the error message, while file problems after that fall back to the default typeface
 * instead.
 */
package com.pribelio.fontsdk;

import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;

import com.pribelio.download.FontDownloader;
import com.pribelio.fontsdk.callback.FontLoadCallback;
import com.pribelio.fontsdk.model.FontInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Font load task.
 */
final class FontLoadThread extends Thread {

    private String fontId;
    private FontLoadCallback callback;
    private FontInfo item;
    private FontService service;

    FontLoadThread(FontService service, String fontId, FontInfo item,
            FontLoadCallback callback) {
        this.service = service;
        this.fontId = fontId;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final void run() {

        try {

            if (TextUtils.isEmpty(fontId)) {
                FontService.loadLocalFont(service, item);

            } else {
                FontService.loadRemoteFont(service, fontId, item);
            }
        } catch (Exception e) {

            e.printStackTrace();
            Message msg = new Message();
            Map dataMap = new HashMap();
            dataMap.put("callback", callback);
            dataMap.put("fontid", item.getFontFileName());
            dataMap.put("errormsg", e.toString());
            msg.obj = dataMap;
            msg.what = -1;
            FontService.handler.sendMessage(msg);
            return;
        }

        Typeface tf = null;
        String fontpath = null;

        if (TextUtils.isEmpty(fontId)) {
            fontpath = item.getThumbnailLocalPath();

        } else {

            // The remote cache file name is the MD5 of the item's font id concatenated with
            // fontId, plus ".dat", so the file is found only if it was saved under this same
            // derived name.
            fontpath = FontConstants.fontCacheDir
                    + FontDownloader.md5(item.getFontId() + fontId) + ".dat";
        }

        if (fontpath != null && !"".equals(fontpath)) {
            File file = new File(fontpath);

            if (file.exists() && file.length() != 0) {
                try {
                    tf = Typeface.createFromFile(fontpath);

                } catch (Exception e) {
                    e.printStackTrace();
                    tf = Typeface.DEFAULT;
                }
            }

        } else {
            tf = Typeface.DEFAULT;
        }

        // A missing or empty file leaves tf null, which becomes Typeface.DEFAULT here, so success
        // is reported even when no font file was read.
        tf = tf == null ? Typeface.DEFAULT : tf;
        Message msg = new Message();
        Map dataMap = new HashMap();
        dataMap.put("callback", callback);
        dataMap.put("typeface", tf);
        dataMap.put("fontid", item.getFontFileName());
        msg.obj = dataMap;
        msg.what = 0;
        FontService.handler.sendMessage(msg);
    }
}
