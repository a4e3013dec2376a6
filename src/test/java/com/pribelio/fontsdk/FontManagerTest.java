/*
 * Tests FontManager against TestServer, using the context of the FontService singleton. It covers
 * fetching and caching the font list, listing local fonts from .meta files, opening the font store
 * only for a new enough font app, and downloading the font app APK with its callback events.
 * Results arrive on other threads, so they land in the answer array or the events list, and tests
 * wait with TestServer.waitFor.
 */
package com.pribelio.fontsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.pribelio.fontsdk.callback.ApkDownloadCallback;
import com.pribelio.fontsdk.callback.FontListCallback;
import com.pribelio.fontsdk.model.FontInfo;
import com.pribelio.server.FontServer;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontManagerTest {

    private final FontManager manager = new FontManager(FontService.getInstance());
    /**
     * answer[0] holds the onSuccess result and answer[1] the error message. fetch resets both so
     * waitFor only sees the new call.
     */
    private final Object[] answer = new Object[2];

    private final FontListCallback callback = new FontListCallback() {
        @Override
        public void onSuccess(Object result) {
            answer[0] = result;
        }

        @Override
        public void onError(String errorMessage) {
            answer[1] = errorMessage;
        }
    };

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private void fetch(String country) throws Exception {
        answer[0] = answer[1] = null;
        manager.fetchFontList(callback, country);
        TestServer.waitFor(() -> answer[0] != null || answer[1] != null);
    }

    @Test
    public void fetchFontListMergesTheServersFontsAndCachesThem() throws Exception {
        fetch("us");
        List fonts = (List) answer[0];
        assertEquals(2, fonts.size());
        FontInfo font = (FontInfo) fonts.get(1);
        assertEquals("DejaVuSerif", font.getFontName());
        assertEquals("http://cdn1.fontsdk.example/fonts/DejaVuSerif.zip", font.getDownloadUrl());

        // Against an empty server, "us" still returns its two cached fonts. "fr", never fetched
        // before, fails with "no fonts" and no result, so the cache is kept per country.
        FontServer empty = new FontServer(Files.createTempDirectory("empty").toFile());
        try {
            TestServer.pointAt(empty);
            fetch("us");
            assertEquals(2, ((List) answer[0]).size());
            fetch("fr");
            assertNull(answer[0]);
            assertEquals("no fonts", answer[1]);
        } finally {
            empty.stop();
        }
    }

    /**
     * Writes a one-line JSON .meta with id 3, the font name and a zh_local_path to name-zh.ttf.
     * When withFont is false, that .ttf file does not exist.
     */
    private static void writeMeta(String dir, String name, boolean withFont) throws Exception {
        new File(dir).mkdirs();
        String zh = dir + name + "-zh.ttf";
        if (withFont) {
            new File(zh).createNewFile();
        }
        try (FileWriter writer = new FileWriter(dir + name + ".meta")) {
            writer.write("{\"id\":3,\"font_name\":\"" + name + "\",\"zh_local_path\":\"" + zh + "\"}\n");
        }
    }

    @Test
    public void loadLocalFontsListsFontsWhoseFileExists() throws Exception {
        writeMeta(FontConstants.fontDir, "Kept", true);
        writeMeta(FontConstants.fontDir, "Lost", false);
        writeMeta(FontConstants.altFontDir, "Other", true);

        // A null directory selects fontDir. Only Kept is listed there: Lost has no font file, and
        // Other sits in altFontDir.
        List fonts = manager.loadLocalFonts(null);
        assertEquals(1, fonts.size());
        FontInfo font = (FontInfo) fonts.get(0);
        assertEquals("Kept", font.getFontName());
        // getDisplayOrder comes back as 0 for the font from fontDir and 1 for the one from
        // altFontDir.
        assertEquals(0, font.getDisplayOrder());
        font = (FontInfo) manager.loadLocalFonts(FontConstants.altFontDir).get(0);
        assertEquals("Other", font.getFontName());
        assertEquals(1, font.getDisplayOrder());
    }

    private static void installFontApp(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.pribelio.font";
        info.versionCode = versionCode;
        shadowOf(FontService.getInstance().getContext().getPackageManager()).installPackage(info);
    }

    @Test
    public void fontStoreOpensOnlyWithANewEnoughFontApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Status is 2 with no font app, 1 at version 104 and 0 at 105. openFontStore starts
        // nothing at version 104.
        assertEquals(2, manager.getFontAppStatus());
        installFontApp(104);
        assertEquals(1, manager.getFontAppStatus());
        manager.openFontStore("7", activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        installFontApp(105);
        assertEquals(0, manager.getFontAppStatus());
        manager.openFontStore("7", activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("font://download?id=7&channel_mark=YOUR_APP_KEY", intent.getDataString());
        assertEquals(FontConstants.fontDir, intent.getStringExtra("path"));
        assertEquals("Video Editor", intent.getStringExtra("appname"));
        try {
            // A null id throws IllegalStateException even when a new enough app is installed.
            manager.openFontStore(null, activity);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    private final List<String> events = new ArrayList<>();
    private final ApkDownloadCallback apkCallback = new ApkDownloadCallback() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onProgress(long total, long downloaded) {
            // Progress counts only when bytes have arrived and the total equals the served 200 KB,
            // so a total taken from the older 300 KB file would record "bad progress".
            events.add(downloaded > 0 && total == 200 * 1024 ? "progress" : "bad progress");
        }

        @Override
        public void onSuccess(String savedPath) {
            events.add("success " + savedPath);
        }

        @Override
        public void onError(Throwable error) {
            events.add("error");
        }

        @Override
        public void onComplete(String savedPath) {
            events.add("complete");
        }
    };

    @Test
    public void downloadFontApkSavesTheApkOrReportsA404() throws Exception {
        File apk = new File(TestServer.folder, "FontManager.apk");
        Files.write(apk.toPath(), new byte[200 * 1024]);
        String saved = FontConstants.apkDir + "FontManager.apk";
        new File(FontConstants.apkDir).mkdirs();
        // A larger 300 KB file already at the save path must be replaced; the final length is the
        // served 200 KB.
        Files.write(new File(saved).toPath(), new byte[300 * 1024]);
        manager.downloadFontApk(apkCallback);
        // With four events holding four distinct expected values, each callback, progress
        // included, fired exactly once.
        TestServer.waitFor(() -> events.contains("complete") && events.size() == 4);
        assertTrue(events.containsAll(List.of("start", "progress", "complete", "success " + saved)));
        assertEquals(200 * 1024, new File(saved).length());

        // With the served file deleted, the download reports start and then error, with no
        // progress.
        apk.delete();
        events.clear();
        manager.downloadFontApk(apkCallback);
        TestServer.waitFor(() -> events.contains("error"));
        assertEquals(List.of("start", "error"), events);
    }

    @Test
    public void downloadFontApkFailsWithoutNetworkOrStorage() throws Exception {
        Files.write(new File(TestServer.folder, "FontManager.apk").toPath(), new byte[1024]);
        ConnectivityManager connectivity = (ConnectivityManager) FontService.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, and then with storage unmounted, only error is reported and
        // onStart is never called.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        manager.downloadFontApk(apkCallback);
        TestServer.waitFor(() -> events.contains("error"));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        manager.downloadFontApk(apkCallback);
        TestServer.waitFor(() -> events.size() == 2);
        assertEquals(List.of("error", "error"), events);
        // Neither failure leaves a file at the save path.
        assertFalse(new File(FontConstants.apkDir + "FontManager.apk").exists());
    }
}
