package com.pribelio.fontsdk;

import android.content.Context;

import com.pribelio.download.FontDownloader;
import com.pribelio.fontsdk.download2.OperateRetryThread;
import com.pribelio.fontsdk.download2.OperateUploadThread;

import java.io.File;
import java.io.FileWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * logger to collect event state from downloader.
 */
public final class EventLogger {

    private static String timeLogPath;
    private static String fontLogPath;

    public static String getTimeLogPath() {
        return timeLogPath;
    }

    protected static void init(Context context) {
        timeLogPath = context.getFilesDir() + "/timelog.txt";
        fontLogPath = context.getFilesDir() + "/fontlog.txt";
    }

    /**
     * log event. States 5 and 6 also start the upload and retry threads.
     *
     * @param context context.
     * @param fontId font id.
     * @param state event state
     * @param currentTime current time.
     */
    public static void logEvent(Context context, String fontId, int state, long currentTime) {
        String logPath = context.getFilesDir() + "/fontlog.txt";
        JSONObject object = new JSONObject();
        JSONObject ext = new JSONObject();

        try {
            ext.put("channel_mark", FontService.appKey);
            ext.put("ft_id", fontId);
            ext.put("state", state);
            ext.put("time", currentTime);
            String oid = FontDownloader.md5(FontService.appKey + "fontsdkfont");
            object.put("duid", FontDownloader.getDeviceKey(context));
            object.put("ts", currentTime);
            object.put("extra", ext.toString());
            object.put("iid", "font");
            object.put("oid", oid);
            object.put("tp", "event");
            object.put("l", "fontsdk");
            object.put("otp", "download");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        appendLine(logPath, object.toString());

        if (state == 5 || state == 6) {
            new OperateUploadThread(context).start();
            new OperateRetryThread(context).start();
        }
    }

    /**
     * append line to file. If file does not exist, create it sliently.
     *
     * @param filePath file path.
     * @param content content to append line.
     */
    private static void appendLine(String filePath, String content) {

        FileWriter writer = null;
        try {
            File metaFile = new File(filePath);
            if (!metaFile.exists()) {
                metaFile.createNewFile();
            }

            writer = new FileWriter(metaFile, true);
            writer.write(content + "\r\n");
            writer.flush();
            writer.close();

        }  catch (Exception e) {
            e.printStackTrace();
        } finally {
            FontDownloader.closeQuietly(writer);
        }
    }

    public static String getFontLogPath() {
        return fontLogPath;
    }

}
