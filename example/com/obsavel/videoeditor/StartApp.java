/*
 * Runs the app's startup under Robolectric, prints what it set up, then exercises the font SDK
 * against TestServer. It first prints the application's class, label, screen width, image loader
 * state and any install-referrer receivers. It then starts TestServer, fetches its fonts and shows
 * them in a FontListAdapter. Next it clicks the download button of the first row, waits for that
 * font to reach FontState.SUCCESS and prints the list again. Last, it prints the fonts that
 * FontManager finds on disk through a FontSettingAdapter.
 */
package com.obsavel.videoeditor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obsavel.videoeditor.adapter.FontListAdapter;
import com.obsavel.videoeditor.adapter.FontSettingAdapter;
import com.obsavel.videoeditor.gsonentity.Material;
import com.pribelio.fontsdk.FontManager;
import com.pribelio.fontsdk.FontService;
import com.pribelio.fontsdk.TestServer;
import com.pribelio.fontsdk.model.FontInfo;
import com.pribelio.fontsdk.model.FontState;
import com.videosideshow.videostudiohd.photovideomaker.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host, prints what it set up, then uses the font SDK
 * against the font server stand-in: the font list, one download, the local fonts.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The application that Robolectric built for this test; the prints below show whether its
        // setup ran.
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("label: " + app.getApplicationInfo().loadLabel(app.getPackageManager()));
        System.out.println("screen width: " + VideoEditorApplication.screenWidth);
        System.out.println("image loader: " + (VideoEditorApplication.getImageLoader().isInited() ? "ready" : "missing"));
        // Setting the package keeps the query to this app's receivers for that action; flags 0
        // asks for no extra match options.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(
                new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()), 0)) {
            System.out.println("install referrer receiver: " + info.activityInfo.name);
        }

        // The server is started and its port printed before any font request is made.
        System.out.println("font server stand-in on 127.0.0.1:" + TestServer.start().getPort());
        List<FontInfo> fonts = TestServer.fetchFonts("us");

        // setup() drives a plain Activity through its lifecycle so the adapters get a live
        // context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FontListAdapter list = new FontListAdapter(activity);
        // Each font is wrapped in a Material whose ad type stays 0, so no row is taken as an ad
        // slot.
        ArrayList<Material> materials = new ArrayList<>();
        for (FontInfo font : fonts) {
            Material material = new Material();
            material.setFont(font);
            materials.add(material);
        }
        list.addMaterials(materials);
        print("font list", list);

        // A null convertView forces a fresh row, and the FrameLayout gives inflation a parent.
        View row = list.getView(0, null, new FrameLayout(activity));
        row.findViewById(R.id.btn_download_material_item).performClick();
        // Blocks until the first font's state is SUCCESS, so the second print shows the finished
        // download.
        TestServer.waitFor(() -> fonts.get(0).getState() == FontState.SUCCESS);
        print("font list after downloading " + fonts.get(0).getFontName(), list);

        FontSettingAdapter settings = new FontSettingAdapter(activity);
        settings.addFonts(new FontManager(FontService.getInstance()).loadLocalFonts(null));
        print("local fonts", settings);
    }

    /**
     * Prints each row's title, then the completion state if the row has a progress view:
     * "[complete]" when the complete icon is visible, else the progress text, e.g. "  Name
     * [45%]". Rows without a progress view, such as the local-font rows, print only the title.
     */
    private static void print(String heading, BaseAdapter adapter) {
        System.out.println(heading + ":");
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            String line = "  " + ((TextView) row.findViewById(R.id.tv_title)).getText();
            View state = row.findViewById(R.id.tv_process_material_item);
            if (state != null) {
                line += row.findViewById(R.id.iv_complete_material_item).getVisibility() == View.VISIBLE
                        ? "  [complete]" : "  [" + ((TextView) state).getText() + "]";
            }
            System.out.println(line);
        }
    }
}
