/*
 * Runs one font download on a fresh thread and reports it on the main thread. start() sets
 * WAITING, posts START and launches the worker. The worker checks the network, requests the url,
 * and save() streams the body to savedPath while posting PROGRESS. unpack() then extracts the zip
 * and writes the font's .meta, and the run ends DONE with FINISH. The worker field, guarded by
 * this object's lock, is the shared state. pause() clears it, each thread passes itself along, and
 * end() acts only for the current thread, so a paused or replaced thread never changes the status
 * or reports. The static helpers cover hashing, network type and the JSON form of a font.
 */
package com.pribelio.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.pribelio.fontsdk.FontConstants;
import com.pribelio.fontsdk.http.HttpRequester;
import com.pribelio.fontsdk.http.ResponseCallback;
import com.pribelio.fontsdk.model.FontGroup;
import com.pribelio.fontsdk.model.FontInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one font download on its own thread: the zip is saved, unpacked beside itself and a .meta
 * file describing the font is written. Events reach the callback on the main thread.
 */
public final class FontDownloader {

    /**
     * The what codes of the messages that handleMessage turns into callback calls.
     */
    private static final int MSG_START = 0;
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_COMPLETE = 2;
    private static final int MSG_FINISH = 3;
    private static final int MSG_ERROR = 4;
    private static final int MSG_PAUSE = 5;
    private static final int MSG_RESUME = 6;

    private final Context context;
    private final DownloadTask task;
    private final DownloadCallback callback;
    /** the thread that runs the transfer; any other stops at its next check */
    private Thread worker;

    /**
     * Bound to the main looper, so every callback runs on the main thread, whichever thread posts
     * the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_START:
                callback.onStart();
                break;
            case MSG_PROGRESS:
                callback.onProgress(task);
                break;
            case MSG_COMPLETE:
                callback.onComplete(task);
                break;
            case MSG_FINISH:
                callback.onFinish(FontDownloader.this, task);
                break;
            case MSG_ERROR:
                // arg1 carries end()'s error code: 2 for no network or a failed request, 3 for a
                // short body, 4 for a failed unpack.
                callback.onError(FontDownloader.this, task, msg.arg1);
                break;
            case MSG_PAUSE:
                callback.onPause(FontDownloader.this, task);
                break;
            case MSG_RESUME:
                callback.onResume(FontDownloader.this, task);
                break;
            }
        }
    };

    /**
     * Package-private; DownloadManager.addTask creates it.
     */
    FontDownloader(Context context, DownloadTask task, DownloadCallback callback) {
        this.context = context;
        this.task = task;
        this.callback = callback;
    }

    public DownloadTask getTaskInfo() {
        return task;
    }

    /**
     * Replaces any current worker, so a thread that is already running stops at its next check.
     */
    public synchronized void start() {
        task.status = DownloadTask.STATUS_WAITING;
        handler.sendEmptyMessage(MSG_START);
        startWorker();
    }

    /** Pauses a waiting or running download. */
    public synchronized void pause() {
        // Acts only while a worker is set; after end() has cleared it (DONE or FAILED), pause does
        // nothing. The thread is not interrupted and notices at its next isCurrent check.
        if (worker != null) {
            worker = null;
            task.status = DownloadTask.STATUS_PAUSED;
            handler.sendEmptyMessage(MSG_PAUSE);
        }
    }

    /** Resumes a paused or failed download; the transfer starts again from the beginning. */
    public synchronized void resume() {
        // Only PAUSED or FAILED downloads restart. The status becomes RESUMED and transfer()
        // changes only WAITING to RUNNING, so a resumed download reads RESUMED until it ends.
        if (task.status == DownloadTask.STATUS_PAUSED || task.status == DownloadTask.STATUS_FAILED) {
            task.status = DownloadTask.STATUS_RESUMED;
            handler.sendEmptyMessage(MSG_RESUME);
            // save() opens the file without append and resets downloaded, so the transfer restarts
            // from byte 0.
            startWorker();
        }
    }

    /**
     * Callers hold the lock, since start and resume are synchronized.
     */
    private void startWorker() {
        worker = new Thread() {
            @Override
            public void run() {
                transfer(this);
            }
        };
        worker.start();
    }

    /**
     * Synchronized so the worker sees pause()'s write to worker at once.
     */
    private synchronized boolean isCurrent(Thread self) {
        return worker == self;
    }

    /** Ends the download with status and tells the callback, unless self no longer runs it. */
    private synchronized void end(Thread self, int status, int what, int errorCode) {
        // The identity check stops a thread that was paused or replaced from overwriting the
        // status or posting a stale event.
        if (worker == self) {
            worker = null;
            task.status = status;
            handler.obtainMessage(what, errorCode, 0).sendToTarget();
        }
    }

    private void transfer(final Thread self) {
        synchronized (this) {
            // A resumed download keeps RESUMED here.
            if (task.status == DownloadTask.STATUS_WAITING) {
                task.status = DownloadTask.STATUS_RUNNING;
            }
        }
        // Without a connected network, the run fails with code 2 before any request is made.
        if (getNetworkType(context) == -1) {
            end(self, DownloadTask.STATUS_FAILED, MSG_ERROR, 2);
            return;
        }
        try {
            new HttpRequester(context).request(task.url, null, new ResponseCallback() {
                @Override
                public void onResponse(InputStream in, long total) {
                    // A null stream skips save(), leaving total and downloaded as they were; with
                    // total still 0 the length check below passes.
                    if (in != null) {
                        save(self, in, total);
                    }
                }
            }, true);
        } catch (Exception e) {
            // Catches anything the request throws, including save()'s IllegalStateException, and
            // fails with code 2.
            e.printStackTrace();
            end(self, DownloadTask.STATUS_FAILED, MSG_ERROR, 2);
            return;
        }
        // Paused during the transfer: pause() has already posted PAUSE, so nothing more is
        // reported.
        if (!isCurrent(self)) {
            return;
        }
        // With a known length, fewer bytes fail the run with code 3, e.g. total 1000 and
        // downloaded 600. A total of 0 or less skips the check.
        if (task.total > 0 && task.downloaded < task.total) {
            end(self, DownloadTask.STATUS_FAILED, MSG_ERROR, 3);
            return;
        }
        // onComplete means the zip is on disk; onFinish or onError with code 4 follows once
        // unpacking ends.
        handler.sendEmptyMessage(MSG_COMPLETE);
        try {
            // FontService passes the FontInfo as the task's data; any other data type throws here
            // and fails the run with code 4.
            unpack((FontInfo) task.data);
        } catch (Exception e) {
            e.printStackTrace();
            end(self, DownloadTask.STATUS_FAILED, MSG_ERROR, 4);
            return;
        }
        // If a pause arrived during unpacking, end() does nothing and no FINISH is posted.
        end(self, DownloadTask.STATUS_DONE, MSG_FINISH, 0);
    }

    /** Writes the body to the saved path until it ends or self no longer runs the download. */
    private void save(Thread self, InputStream in, long total) {
        // Checking the worker and resetting the counts under the lock keeps a concurrent pause
        // from landing between them.
        synchronized (this) {
            if (worker != self) {
                return;
            }
            task.total = total;
            task.downloaded = 0;
        }
        File file = new File(task.savedPath);
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[FontConstants.BUFFER_SIZE];
            int read;
            // The worker is checked before each read, so after a pause at most the read in
            // progress finishes.
            while (isCurrent(self) && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                // Only the worker writes downloaded, so the non-atomic += is not contended;
                // volatile makes it visible to readers.
                task.downloaded += read;
                // One PROGRESS message per read, e.g. at least 13 for a 100000-byte body read in
                // 8192-byte chunks.
                handler.sendEmptyMessage(MSG_PROGRESS);
            }
        } catch (IOException e) {
            // Wrapped as unchecked so it can leave onResponse, which declares no checked
            // exceptions.
            throw new IllegalStateException(e);
        } finally {
            closeQuietly(out);
        }
    }

    /** Unpacks the zip beside itself and writes the font's .meta there. */
    private void unpack(FontInfo font) throws IOException, JSONException {
        // The zip's own directory receives the extracted files and the .meta.
        File dir = new File(task.savedPath).getParentFile();
        ZipInputStream zip = new ZipInputStream(new FileInputStream(task.savedPath));
        try {
            byte[] buffer = new byte[FontConstants.BUFFER_SIZE];
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // Only the last path segment of each entry's name is kept, so "a/b/x.ttf" becomes
                // dir/x.ttf and a later entry with the same name overwrites an earlier one.
                OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()));
                try {
                    for (int read; (read = zip.read(buffer)) != -1;) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    closeQuietly(out);
                }
            }
        } finally {
            closeQuietly(zip);
        }
        // The pair is found only if the zip held files named after the font with -zh.ttf and
        // -en.ttf; a missing one leaves that path "".
        File zh = new File(dir, font.getFontName() + "-zh.ttf");
        File en = new File(dir, font.getFontName() + "-en.ttf");
        // The font's local path is the zip itself, not an extracted .ttf.
        font.setFontLocalPath(task.savedPath);
        font.setZhLocalPath(zh.exists() ? zh.getPath() : "");
        font.setEnLocalPath(en.exists() ? en.getPath() : "");
        // One JSON line per font in the form that parseFontFromJson reads back.
        OutputStream meta = new FileOutputStream(new File(dir, font.getFontName() + ".meta"));
        try {
            meta.write((fontToJson(font) + "\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            closeQuietly(meta);
        }
    }

    /** Hex of the MD5 of text's UTF-8 bytes. */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each byte is masked to 0-255 and printed as two hex digits, e.g. 0x0a gives "0a", so
            // the result is always 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static String getDeviceKey(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isSdCardMounted() {
        // A read-only mount gives a different state, so it counts as not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * Finds the network type and stores it in FontConstants.NETWORK_TYPE: -1 when no network is
     * connected; with the http.proxyHost property set 3 (mobile) or 4 (wifi), else 2 or 1.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        int type = -1;
        if (info != null && info.isConnected()) {
            boolean wifi = info.getType() == ConnectivityManager.TYPE_WIFI;
            if (TextUtils.isEmpty(System.getProperty("http.proxyHost"))) {
                type = wifi ? 1 : 2;
            } else {
                type = wifi ? 4 : 3;
            }
        }
        // Stored even when it is -1, so NETWORK_TYPE reflects the last call from any caller.
        FontConstants.NETWORK_TYPE = type;
        return type;
    }

    /** Little-endian bytes of value. */
    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Byte i holds bits 8i to 8i+7, e.g. 0x0102 gives {0x02, 0x01, 0, 0, 0, 0, 0, 0}.
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }

    /** The groups of a font list, each with its fonts. */
    public static List parseFontGroups(String json) throws JSONException {
        // Throws if the text is not an array or an element is not an object; a missing id gives 0
        // and a missing name gives "".
        JSONArray groups = new JSONArray(json);
        List result = new ArrayList();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject object = groups.getJSONObject(i);
            FontGroup group = new FontGroup();
            group.setId(object.optInt("id"));
            group.setName(object.optString("name"));
            ArrayList fonts = new ArrayList();
            JSONArray array = object.optJSONArray("fonts");
            // A group without "fonts" gets an empty list instead of failing.
            for (int j = 0; array != null && j < array.length(); j++) {
                fonts.add(parseFont(array.getJSONObject(j)));
            }
            group.setFonts(fonts);
            result.add(group);
        }
        return result;
    }

    /** @return the font, or null when json does not hold one. */
    public static FontInfo parseFontFromJson(String json) {
        try {
            return parseFont(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static FontInfo parseFont(JSONObject object) {
        FontInfo font = new FontInfo();
        font.setFontId(object.optInt("id"));
        // The name and url fields default to null when missing, while the local paths below
        // default to "".
        font.setFontName(object.optString("font_name", null));
        font.setFontFileName(object.optString("file_name", null));
        // A missing size gives 0.
        font.setFontSize(object.optLong("size"));
        font.setDownloadUrl(object.optString("download_url", null));
        font.setThumbnailUrl(object.optString("thumbnail_url", null));
        font.setFontLocalPath(object.optString("font_local_path"));
        font.setZhLocalPath(object.optString("zh_local_path"));
        font.setEnLocalPath(object.optString("en_local_path"));
        font.setThumbnailLocalPath(object.optString("thumbnail_local_path"));
        return font;
    }

    private static String fontToJson(FontInfo font) throws JSONException {
        // put() drops a key whose value is null, so a null name or url reads back as null and a
        // null local path reads back as "".
        return new JSONObject().put("id", font.getFontId()).put("font_name", font.getFontName())
                .put("file_name", font.getFontFileName()).put("size", font.getFontSize())
                .put("download_url", font.getDownloadUrl()).put("thumbnail_url", font.getThumbnailUrl())
                .put("font_local_path", font.getFontLocalPath())
                .put("zh_local_path", font.getZhLocalPath()).put("en_local_path", font.getEnLocalPath())
                .put("thumbnail_local_path", font.getThumbnailLocalPath()).toString();
    }

    /** The form body that HttpRequester.postForm sends. */
    public static byte[] buildRequest(Context context, String requestJson) throws UnsupportedEncodingException {
        // URL-encodes the JSON into a single form field, e.g. {"a":1} becomes
        // data=%7B%22a%22%3A1%7D.
        return ("data=" + URLEncoder.encode(requestJson, "UTF-8")).getBytes(StandardCharsets.UTF_8);
    }
}
