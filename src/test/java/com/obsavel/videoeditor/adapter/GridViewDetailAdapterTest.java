/*
 * Checks that GridViewDetailAdapter orders a MediaGroup's items by modification time, newest
 * first, and gives items header ids by date. For each row it also checks the duration text, the
 * selection marker and the thumbnail. A small PNG written to the cache directory gives every item
 * a decodable image.
 */
package com.obsavel.videoeditor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavel.videoeditor.tool.MediaGroup;
import com.obsavel.videoeditor.tool.MediaItem;
import com.videosideshow.videostudiohd.photovideomaker.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridViewDetailAdapterTest {

    /**
     * Writes a blank ARGB_8888 bitmap as a PNG and returns its absolute path. It is
     * package-visible, so SmallAdaptersTest reuses it for a 40-pixel-wide icon.
     */
    static String writePng(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static MediaItem item(String path, String date, long time, long duration, int selected) {
        MediaItem item = new MediaItem();
        item.path = path;
        item.date = date;
        item.timeModified = time;
        item.duration = duration;
        item.selectedCount = selected;
        return item;
    }

    @Test
    public void groupsItemsByDateAndShowsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String png = writePng(new File(app.getCacheDir(), "a.png"), 40, 30);
        MediaGroup group = new MediaGroup();
        group.items.add(item(png, "2026-12-01", 100, 0, 0));
        // Durations are in milliseconds. 65000 shows "01:05" and 3725000 shows "01:02:05". A
        // duration of 0 hides the itemLn view, and 3L * Integer.MAX_VALUE, past int range, shows
        // "--:--:--".
        group.items.add(item(png, "2026-12-02", 300, 65000, 1));
        group.items.add(item(png, "2026-12-01", 200, 3L * Integer.MAX_VALUE, 0));
        group.items.add(item(png, "2026-12-02", 400, 3725000, 0));

        GridViewDetailAdapter adapter = new GridViewDetailAdapter(app, group);
        FrameLayout parent = new FrameLayout(app);
        // Sorted by timeModified descending, the items come as 400, 300, 200, 100. The two newer
        // items share the second date string with header id 1, and the two older ones share the
        // first with header id 2.
        long[] times = {400, 300, 200, 100};
        long[] headers = {1, 1, 2, 2};
        String[] durations = {"01:02:05", "01:05", "--:--:--", null};
        for (int i = 0; i < 4; i++) {
            assertEquals(times[i], adapter.getMediaItem(i).timeModified);
            assertEquals(headers[i], adapter.getHeaderId(i));
            View row = adapter.getView(i, null, parent);
            TextView time = row.findViewById(R.id.itemTime);
            if (durations[i] == null) {
                assertEquals(View.GONE, row.findViewById(R.id.itemLn).getVisibility());
            } else {
                assertEquals(durations[i], time.getText().toString());
            }
            View marker = row.findViewById(R.id.itemSelect);
            // Only the item with selectedCount 1, now at position 1, shows its marker as visible
            // and selected. The others are INVISIBLE, not GONE.
            assertEquals(i == 1 ? View.VISIBLE : View.INVISIBLE, marker.getVisibility());
            assertEquals(i == 1, marker.isSelected());
            assertNotNull(((ImageView) row.findViewById(R.id.itemImage)).getDrawable());
        }
        // The header for position 2 belongs to the older pair, so it shows their date string.
        TextView header = adapter.getHeaderView(2, null, parent).findViewById(R.id.header);
        assertEquals("2026-12-01", header.getText().toString());
    }
}
