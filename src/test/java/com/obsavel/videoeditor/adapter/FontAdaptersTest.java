/*
 * Drives FontListAdapter and FontSettingAdapter under Robolectric against TestServer, which serves
 * the font list, font files and APK. Rows are added as Material lists. A DataSetObserver
 * registered in setUp rebinds position 0 into the shared row field on every notifyDataSetChanged,
 * so assertions read the row as last bound. Downloads and typeface loads end on other threads, so
 * tests poll TestServer.waitFor for a state, file length or visibility. Fonts from the list are
 * shared through the FontService singleton, and several tests remove their downloaded font through
 * it at the end.
 */
package com.obsavel.videoeditor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obsavel.videoeditor.gsonentity.Material;
import com.pribelio.download.DownloadManager;
import com.pribelio.fontsdk.FontConstants;
import com.pribelio.fontsdk.FontManager;
import com.pribelio.fontsdk.FontService;
import com.pribelio.fontsdk.TestServer;
import com.pribelio.fontsdk.model.FontInfo;
import com.pribelio.fontsdk.model.FontState;
import com.videosideshow.videostudiohd.photovideomaker.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FontAdaptersTest {

    private Activity activity;
    private FontListAdapter adapter;
    private FrameLayout parent;
    /**
     * Passed back as convertView on each rebind, so the adapter can reuse it between rebinds.
     */
    private View row;
    private List<FontInfo> fonts;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        // With country "us" the server lists two fonts; in these tests fonts.get(0) titles as
        // DejaVuSans and fonts.get(1) as DejaVuSerif.
        fonts = TestServer.fetchFonts("us");
        adapter = new FontListAdapter(activity);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Because the rebind happens inside onChanged, every show() or
                // notifyDataSetChanged leaves row up to date before the next assertion runs.
                row = adapter.getView(0, row, parent);
            }
        });
    }

    /**
     * Wraps one font, or null for ad rows, in a Material of the given adType. Font rows use 0, and
     * the ad test uses 1 and 2.
     */
    private void show(FontInfo font, int adType) {
        Material material = new Material();
        material.setFont(font);
        material.setAdType(adType);
        ArrayList<Material> materials = new ArrayList<>();
        materials.add(material);
        adapter.addMaterials(materials);
        adapter.notifyDataSetChanged();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void clickDownload() {
        row.findViewById(R.id.btn_download_material_item).performClick();
    }

    private boolean completeShown() {
        return row.findViewById(R.id.iv_complete_material_item).getVisibility() == View.VISIBLE;
    }

    /** Downloads the row's font with its button, pausing and resuming it on the way. */
    private void downloadWithPause(FontInfo font) throws Exception {
        show(font, 0);
        assertEquals("Download", text(row, R.id.tv_process_material_item));
        TextView title = row.findViewById(R.id.tv_title);
        // The title starts with Typeface.DEFAULT and changes only once the font's typeface has
        // been loaded and applied, so the test waits for that change.
        TestServer.waitFor(() -> title.getTypeface() != Typeface.DEFAULT);
        assertEquals(font.getFontName(), title.getText().toString());

        // Three clicks cycle the button. The first starts the download at "0.0%", the second
        // pauses it to state PAUSE with "Paused", and the third resumes it until the complete icon
        // shows at progress 100.
        clickDownload();
        assertEquals("0.0%", text(row, R.id.tv_process_material_item));
        clickDownload();
        assertEquals(FontState.PAUSE, font.getState());
        assertEquals("Paused", text(row, R.id.tv_process_material_item));
        clickDownload();
        TestServer.waitFor(this::completeShown);
        assertEquals(100.0f, font.getProgress(), 0);
    }

    @Test
    public void fontRowDownloadsWithItsButton() throws Exception {
        FontInfo font = fonts.get(0);
        downloadWithPause(font);
        assertEquals(FontState.SUCCESS, font.getState());
        // Dropping the download task and rebinding shows that the complete icon follows the font's
        // SUCCESS state and not a live task.
        DownloadManager.getInstance().removeTask(font.getDownloadUrl());
        adapter.notifyDataSetChanged();
        assertTrue(completeShown());
        // Removes the downloaded font through the FontService singleton that the other tests
        // share.
        FontService.getInstance().removeFont(font);
    }

    @Test
    public void fontWithoutDownloadGetsTheFontAppThenOpensTheStore() throws Exception {
        // Places a 1024-byte APK on the server. With the download URL set to null, the first click
        // fetches this APK into FontConstants.apkDir and starts no activity.
        Files.write(new File(TestServer.folder, "FontManager.apk").toPath(), new byte[1024]);
        FontInfo font = fonts.get(1);
        font.setDownloadUrl(null);
        show(font, 0);
        assertEquals("Download", text(row, R.id.tv_process_material_item));
        clickDownload();
        File apk = new File(FontConstants.apkDir + "FontManager.apk");
        TestServer.waitFor(() -> apk.length() == 1024);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.pribelio.font";
        info.versionCode = 105;
        shadowOf(activity.getPackageManager()).installPackage(info);
        clickDownload();
        assertEquals("font://download?id=2&channel_mark=YOUR_APP_KEY",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void progressReachesTheRowsMaterialOnlyWhileItHoldsTheFont() throws Exception {
        FontInfo font = fonts.get(0);
        FontInfo other = fonts.get(1);
        show(font, 0);
        clickDownload();
        // Rebinding the row to another font while the first download runs checks that the running
        // download's progress is not written into the row's new material. The other font's
        // progress stays 0 after the first font reaches SUCCESS.
        adapter.clearMaterials();
        show(other, 0);
        TestServer.waitFor(() -> font.getState() == FontState.SUCCESS);
        assertEquals(0.0f, other.getProgress(), 0);
        FontService.getInstance().removeFont(font);
    }

    @Test
    public void adRowsShowTheAdOrNothing() {
        show(fonts.get(0), 0);
        adapter.clearMaterials();
        // With adType 2 and no font, both the material frame and the ad frame are hidden. With
        // adType 1, the placeholder ad is shown, and clicking it logs an event under the tag
        // EventReporter.
        show(null, 2);
        assertEquals(View.GONE, row.findViewById(R.id.fl_material_material_item).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.fl_ad_material_item).getVisibility());
        adapter.clearMaterials();
        show(null, 1);
        assertEquals(View.GONE, row.findViewById(R.id.fl_material_material_item).getVisibility());
        assertEquals("Placeholder ad", text(row, R.id.tv_ad_name_material_item));
        assertEquals("An ad would stand here.", text(row, R.id.tv_ad_paper_material_item));
        assertEquals("Open", text(row, R.id.btn_ad_action_material_item));
        row.findViewById(R.id.fl_ad_material_item).performClick();
        assertEquals("CLICK_FACEBOOK_NATIVEAD_IN_FONT_DOWNLOAD", ShadowLog.getLogsForTag("EventReporter").get(0).msg);
    }

    @Test
    public void settingsRowRemovesItsFontOnConfirm() throws Exception {
        FontInfo downloaded = fonts.get(1);
        // Downloading DejaVuSerif puts its metadata in FontConstants.fontDir, so
        // loadLocalFonts(null) yields the one font the settings adapter shows.
        downloadWithPause(downloaded);
        DownloadManager.getInstance().removeTask(downloaded.getDownloadUrl());
        FontSettingAdapter settings = new FontSettingAdapter(activity);
        settings.addFonts(new FontManager(FontService.getInstance()).loadLocalFonts(null));
        View settingsRow = settings.getView(0, null, parent);
        TextView title = settingsRow.findViewById(R.id.tv_title);
        TestServer.waitFor(() -> title.getTypeface() != Typeface.DEFAULT);
        assertEquals("DejaVuSerif", title.getText().toString());

        View remove = settingsRow.findViewById(R.id.rl_remove_font_setting_item);
        remove.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second click while the dialog is showing opens no new dialog; the latest dialog is
        // still the same instance.
        remove.performClick();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // The negative button dismisses the dialog and keeps both the .ttf file and the row.
        // Idling lets the dismissal finish before isShowing is checked.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        File file = new File(FontConstants.fontDir + "DejaVuSerif-zh.ttf");
        assertTrue(file.exists());
        assertEquals(1, settings.getCount());

        remove.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button deletes the font file, drops the row and returns the shared FontInfo
        // to ONLINE.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(file.exists());
        assertEquals(0, settings.getCount());
        assertEquals(FontState.ONLINE, downloaded.getState());
    }

    @Test
    public void settingsRowKeepsItsFontWhenAnOldLoadEnds() throws Exception {
        FontInfo shown = fonts.get(0);
        FontInfo old = fonts.get(1);
        FontSettingAdapter settings = new FontSettingAdapter(activity);
        settings.addFonts(List.of(shown, old));
        View settingsRow = settings.getView(0, null, parent);
        TextView title = settingsRow.findViewById(R.id.tv_title);
        TestServer.waitFor(() -> title.getTypeface() != Typeface.DEFAULT);
        // Rebinding the same view to position 1 and back to 0 leaves a load for the old font still
        // running. The test waits for its thumbnail path, sleeps, then idles, so the late callback
        // has run. The title must still show the font of position 0.
        settings.getView(1, settingsRow, parent);
        settings.getView(0, settingsRow, parent);
        TestServer.waitFor(() -> !old.getThumbnailLocalPath().isEmpty());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DejaVuSans", title.getText().toString());
    }
}
