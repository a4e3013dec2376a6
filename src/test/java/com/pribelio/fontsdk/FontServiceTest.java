/*
 * Tests the shared FontService singleton against the local font server that TestServer starts,
 * with plain http requests routed to it through the proxy setting. Each test builds a FontInfo
 * with font(), starts a load or download, then polls with TestServer.waitFor until a callback has
 * been recorded. While polling, waitFor runs the main looper. Because the service and the font
 * directories outlive a test, each download test ends with removeFont. setUp also empties those
 * directories, so every test starts with no local fonts.
 */
package com.pribelio.fontsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;

import com.pribelio.download.DownloadManager;
import com.pribelio.fontsdk.callback.DownloadProgressListener;
import com.pribelio.fontsdk.callback.FontLoadCallback;
import com.pribelio.fontsdk.model.FontInfo;
import com.pribelio.fontsdk.model.FontState;
import com.pribelio.server.FontServer;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontServiceTest {

    /**
     * A single instance shared by every test in the JVM, so font state left by one test can reach
     * the next unless it is removed.
     */
    private final FontService service = FontService.getInstance();
    /**
     * JUnit makes a new test object for each test, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Robolectric builds and starts a real Activity. downloadFont gets it as its context, and
        // fontlog.txt is looked for in its files dir.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static FontInfo font(String name) {
        FontInfo font = new FontInfo();
        font.setFontName(name);
        font.setFontFileName(name);
        font.setDownloadUrl("http://cdn1.fontsdk.example/fonts/" + name + ".zip");
        font.setThumbnailUrl("http://img.fontsdk.example/thumbnails/" + name + ".ttf");
        return font;
    }

    /**
     * Records every callback as a string in events, which the tests poll. Only finish carries the
     * font id and only error carries the error code, so waits can target one font or one code.
     */
    private final DownloadProgressListener listener = new DownloadProgressListener() {
        @Override
        public void onProgress(String fontId, long downloaded, long total) {
            events.add("progress");
        }

        @Override
        public void onFinish(String fontId, String savedPath) {
            events.add("finish " + fontId);
        }

        @Override
        public void onError(String fontId, int errorCode, String errorMessage) {
            events.add("error " + errorCode);
        }

        @Override
        public void onPause(String fontId) {
            events.add("pause");
        }

        @Override
        public void onResume(String fontId) {
            events.add("resume");
        }

        @Override
        public void onComplete(String fontId) {
            events.add("complete");
        }
    };

    @Test
    public void loadTypefaceFetchesTheThumbnailFont() throws Exception {
        // The anonymous callback cannot assign to locals, so slot 0 takes the typeface and slot 1
        // takes the error message.
        final Object[] answer = new Object[2];
        FontLoadCallback callback = new FontLoadCallback() {
            @Override
            public void onSuccess(String fontId, Typeface typeface) {
                answer[0] = typeface;
            }

            @Override
            public void onError(String fontId, String errorMessage) {
                answer[1] = errorMessage;
            }
        };
        FontInfo font = font("DejaVuSerif");
        service.loadTypeface(callback, font);
        TestServer.waitFor(() -> answer[0] != null);
        assertEquals(380660, new File(font.getThumbnailLocalPath()).length());

        // Without a thumbnail URL the load must end in onError. Only answer[1] is waited on,
        // because answer[0] still holds the first typeface.
        font.setThumbnailUrl(null);
        service.loadTypeface(callback, font);
        TestServer.waitFor(() -> answer[1] != null);
    }

    @Test
    public void downloadFontSavesTheFontAndPostsItsLog() throws Exception {
        FontInfo font = font("DejaVuSans");
        service.downloadFont(listener, font, activity);
        TestServer.waitFor(() -> events.contains("finish DejaVuSans"));
        assertTrue(events.contains("progress"));
        assertEquals(FontState.SUCCESS, font.getState());
        assertEquals(759720, new File(FontConstants.fontDir + "DejaVuSans-zh.ttf").length());
        // A fresh FontManager sees exactly the one font just downloaded, since setUp emptied the
        // font directories.
        assertEquals(1, new FontManager(service).loadLocalFonts(null).size());

        File log = new File(activity.getFilesDir(), "fontlog.txt");
        File posted = new File(TestServer.folder, FontServer.POSTED_FILE);
        // Waits until the SDK has sent its log and deleted the local file, which the server
        // appends to posted.txt in its folder.
        TestServer.waitFor(() -> !log.exists() && posted.exists());
        String body = URLDecoder.decode(new String(Files.readAllBytes(posted.toPath()), "UTF-8"), "UTF-8");
        // The posted body is URL-encoded and carries JSON inside a string, hence the escaped
        // quotes. The test only requires that records with states 0, 1 and 5 all appear.
        assertTrue(body.contains("\\\"state\\\":0") && body.contains("\\\"state\\\":1") && body.contains("\\\"state\\\":5"));

        // Removing the download task is expected to move the font to LOCAL and set an -en path
        // beside the -zh file.
        DownloadManager.getInstance().removeTask(font.getDownloadUrl());
        assertEquals(FontState.LOCAL, font.getState());
        assertEquals(FontConstants.fontDir + "DejaVuSans-en.ttf", font.getEnLocalPath());
        service.removeFont(font);
    }

    @Test
    public void pausedDownloadResumesAndRemovedFontIsOnlineAgain() throws Exception {
        FontInfo font = font("DejaVuSerif");
        service.downloadFont(listener, font, activity);
        // Pausing sets PAUSE at once, but the pause callback arrives later, so the test waits for
        // it.
        service.pauseDownload(font);
        assertEquals(FontState.PAUSE, font.getState());
        TestServer.waitFor(() -> events.contains("pause"));

        // A second downloadFont on a paused font resumes it. The state turns PROCESS right away,
        // and a resume event must come before finish.
        service.downloadFont(listener, font, activity);
        assertEquals(FontState.PROCESS, font.getState());
        TestServer.waitFor(() -> events.contains("finish DejaVuSerif"));
        assertTrue(events.contains("resume"));
        assertEquals(FontState.SUCCESS, font.getState());

        // removeFont must delete both the extracted font and its .meta file and return the font to
        // ONLINE.
        service.removeFont(font);
        assertFalse(new File(FontConstants.fontDir + "DejaVuSerif-zh.ttf").exists());
        assertFalse(new File(FontConstants.fontDir + "DejaVuSerif.meta").exists());
        assertEquals(FontState.ONLINE, font.getState());
    }

    @Test
    public void missingFontFailsWithConnectFailed() throws Exception {
        // The server has no Missing.ttf, so the zip request gets a 404, which the SDK must report
        // as error code 2 with state FAIL.
        FontInfo font = font("Missing");
        service.downloadFont(listener, font, activity);
        TestServer.waitFor(() -> events.contains("error 2"));
        assertEquals(FontState.FAIL, font.getState());
        service.removeFont(font);
    }
}
