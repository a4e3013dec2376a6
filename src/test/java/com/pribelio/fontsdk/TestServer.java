/*
 * Shared fixture for the SDK tests: a local FontServer serving two DejaVu fonts, the proxy setting
 * that sends plain http requests to it, and empty font and APK directories. start is called before
 * each test. waitFor drives the Robolectric main looper until an asynchronous result shows up, and
 * fetchFonts uses it to get the font list synchronously.
 */
package com.pribelio.fontsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.pribelio.fontsdk.callback.FontListCallback;
import com.pribelio.fontsdk.model.FontInfo;
import com.pribelio.server.FontServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The font server stand-in with two of the machine's fonts, the setting that points the SDK at it,
 * and empty font and APK directories.
 */
public final class TestServer {

    /**
     * The server's temp folder. Tests read posted.txt from it.
     */
    public static File folder;
    private static FontServer server;

    public static FontServer start() throws IOException {
        // The server and its folder are static, so they are created once per JVM and reused by
        // later tests and test classes.
        if (server == null) {
            folder = Files.createTempDirectory("fonts").toFile();
            for (String name : new String[] {"DejaVuSans", "DejaVuSerif"}) {
                // Copies the fonts from the system DejaVu directory. start throws if they are not
                // installed there.
                Files.copy(new File("/usr/share/fonts/truetype/dejavu/" + name + ".ttf").toPath(),
                        new File(folder, name + ".ttf").toPath());
            }
            server = new FontServer(folder);
        }
        pointAt(server);
        // Runs on every call: it deletes the files in the font, alternative font and APK
        // directories so no local font carries over between tests.
        for (String dir : new String[] {FontConstants.fontDir, FontConstants.altFontDir, FontConstants.apkDir}) {
            File[] files = new File(dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
        // Reports external storage as mounted to the SDK code under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return server;
    }

    public static void pointAt(FontServer server) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms give the 10 s limit. Idling the main looper runs callbacks that were
        // posted to the main thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails the test if done still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** The merged font list that FontManager fetches for country. */
    public static List<FontInfo> fetchFonts(String country) throws InterruptedException {
        final List<FontInfo> fonts = new ArrayList<>();
        // onError is empty, so a failed fetch only shows up as waitFor failing after 10 s.
        new FontManager(FontService.getInstance()).fetchFontList(new FontListCallback() {
            @Override
            public void onSuccess(Object result) {
                fonts.addAll((List<FontInfo>) result);
            }

            @Override
            public void onError(String errorMessage) {
            }
        }, country);
        waitFor(() -> !fonts.isEmpty());
        return fonts;
    }
}
