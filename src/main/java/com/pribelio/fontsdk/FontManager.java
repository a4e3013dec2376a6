/*
 * Gives the host app access to fonts: it reports whether the companion font manager app is
 * installed and new enough, scans a font directory for downloaded fonts, starts downloads of that
 * app's APK and of the online font list, and opens the app's store screen. The calls get the
 * Android context and app info from the FontService passed in. The version threshold of 104 is
 * shared by the status check and openFontStore.
 */
package com.pribelio.fontsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.pribelio.download.FontDownloader;
import com.pribelio.fontsdk.callback.ApkDownloadCallback;
import com.pribelio.fontsdk.callback.FontListCallback;
import com.pribelio.fontsdk.download.DownloadManager;
import com.pribelio.fontsdk.model.FontInfo;
import com.pribelio.fontsdk.download2.CategoryLoader;
import com.pribelio.fontsdk.util.PackageChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * font manager.
 */
public final class FontManager {

    /**
     * font list.
     */
    private ArrayList fonts = new ArrayList();

    /**
     * font download service.
     */
    private FontService service;

    /**
     * constructor.
     *
     * @param service font service is passed.
     */
    public FontManager(FontService service) {
        this.service = service;
    }

    /**
     * get font manager app status.
     *
     * @return 0 if installed and up to date, 1 if installed but outdated, 2 if not installed.
     */
    public int getFontAppStatus() {

        // A version above 104 gives 0, installed at 104 or below gives 1, and not installed gives
        // 2; for example an installed version 104 returns 1.
        return PackageChecker.isInstalled(service.getContext(), "com.pribelio.font")
            && PackageChecker.getVersionCode(service.getContext(), "com.pribelio.font") > 104
            ? 0
            : PackageChecker.isInstalled(service.getContext(), "com.pribelio.font")
            && PackageChecker.getVersionCode(service.getContext(), "com.pribelio.font") <= 104
            ? 1 : 2;
    }

    /**
     * get local font list.
     *
     * @param fontdir font directory. if it is null or empty, the default font directory is used.
     * @return local font list.
     */
    public List loadLocalFonts(String fontdir) {

        if (fontdir == null || "".equals(fontdir)) {
            fontdir = FontConstants.fontDir;
        }

        // Only the two known directories are told apart; any other directory also gets display
        // order 0.
        int displayOrder = 0;

        if (FontConstants.fontDir.equals(fontdir)) {

            displayOrder = 0;

        } else if (FontConstants.altFontDir.equals(fontdir)) {

            displayOrder = 1;
        }

        List fontsOnStorage = new ArrayList();

        // When storage is not mounted, the directory is missing or listing fails, an empty list is
        // returned rather than null.
        if (FontDownloader.isSdCardMounted()) {
            File file = new File(fontdir);

            if (file.exists()) {
                File[] files = file.listFiles(new FontFileFilter(this));

                if (files != null) {
                    BufferedReader reader;

                    for (int i = 0; i < files.length; i++) {
                        reader = null;

                        try {
                            reader = new BufferedReader(new FileReader(files[i]));
                            // Only the first line of each .meta file is read and parsed as the
                            // font's JSON description; an empty file or a null parse result is
                            // skipped.
                            String jsonStr = reader.readLine();

                            if (jsonStr != null) {
                                FontInfo fontItem = FontDownloader.parseFontFromJson(jsonStr);
                                if (fontItem != null) {
                                    File zhFile = new File(fontItem.getZhLocalPath());
                                    File enFile = new File(fontItem.getEnLocalPath());
                                    // A font is listed only if its zh or en local file exists;
                                    // such fonts are marked VIP and given the directory's display
                                    // order.
                                    if (zhFile.exists() || enFile.exists()) {
                                        fontItem.setVip(true);
                                        fontItem.setDisplayOrder(displayOrder);
                                        fontsOnStorage.add(fontItem);
                                    }
                                }
                            }

                        }  catch (IOException e) {
                            // A read failure skips just that file; the loop continues with the
                            // rest.
                            e.printStackTrace();

                        } finally {
                            FontDownloader.closeQuietly(reader);
                        }
                    }
                }
            }
        }

        return fontsOnStorage;
    }

    /**
     * download font manager app.
     *
     * @param callback apk download callback.
     */
    public void downloadFontApk(ApkDownloadCallback callback) {

        // The APK is saved as FontManager.apk under the apk directory, with progress reported to
        // callback.
        DownloadManager.getInstance(service.getContext()).download(
                "https://cdn1.fontsdk.example/newwfs/support/FontManager_sdk.apk",
                FontConstants.apkDir + "FontManager.apk", callback);
    }

    /**
     * get online font list.
     *
     * @param callback font fetch callback.
     * @param country country name.
     */
    public void fetchFontList(FontListCallback callback, String country) {

        // The request carries the app key, the given country and a fixed type of zip.
        String url = String.format("http://cdn2.fontsdk.example/cdndata/sdkapi/appAllFont?app_key=%s&country=%s&type=%s",
                FontService.appKey, country, "zip");
        CategoryLoader loader = new CategoryLoader(service.getContext(), url);
        loader.enableMerge(true);
        loader.setListener(callback);
        loader.load();
    }

    /**
     * open font manager app to download font.
     *
     * @param fontid font id.
     * @param activity the activity used to start font manager to download font.
     */
    public void openFontStore(String fontid, Activity activity) {

        if (activity == null || fontid == null) {
            throw new IllegalStateException("fontid or activity is null");
        }

        // When the app is missing or at version 104 or below, nothing is launched and the caller
        // gets no signal.
        if (PackageChecker.isInstalled(activity, "com.pribelio.font")
                && PackageChecker.getVersionCode(activity, "com.pribelio.font") > 104) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.FONT");
                intent.setData(Uri.parse("font://download?id="
                                + fontid + "&channel_mark="
                                + FontService.appKey));
                intent.putExtra("path", FontConstants.fontDir);
                intent.putExtra("appname", service.appInfo.getAppName());
                // The intent passes the font id and app key in the data URI and the SDK font
                // directory and app name as extras; the result comes back with request code 1.
                activity.startActivityForResult(intent, 1);

            } catch (Exception e) {
                // Any failure to start the activity is only logged.
                Log.e("fontsdk", "fontmanager not install ");
            }
        }
    }
}
