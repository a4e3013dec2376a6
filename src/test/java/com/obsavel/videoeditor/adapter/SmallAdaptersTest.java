/*
 * Binds rows from three small adapters straight into a FrameLayout parent. GuidePageAdapter
 * numbers its pages from one. GvAdAdapter shows app names and loads icons from file URIs
 * asynchronously. DialogGridAdapter takes its icon either from a resource id or from a Drawable.
 */
package com.obsavel.videoeditor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavel.videoeditor.bean.AdAppInfo;
import com.obsavel.videoeditor.tool.DialogGridItem;
import com.obsavel.videoeditor.tool.DialogView;
import com.videosideshow.videostudiohd.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmallAdaptersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(app);

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void guidePagesAreNumbered() {
        GuidePageAdapter adapter = new GuidePageAdapter(app, new ArrayList<>(Arrays.asList("Pick", "Edit")));
        View row = adapter.getView(1, null, parent);
        // Position 1 gets the index "2.", that is, the position plus one followed by a dot.
        assertEquals("2.", text(row, R.id.tv_index));
        assertEquals("Edit", text(row, R.id.tv_desc));
    }

    @Test
    public void adGridShowsNamesAndIcons() throws Exception {
        String icon = GridViewDetailAdapterTest.writePng(new File(app.getCacheDir(), "icon.png"), 40, 30);
        GvAdAdapter adapter = new GvAdAdapter(app);
        adapter.addAdInfos(Arrays.asList(new AdAppInfo("Camera", "file://" + icon)), true);
        View row = adapter.getView(0, null, parent);
        assertEquals("Camera", text(row, R.id.tv_gv_ad_item));
        ImageView view = row.findViewById(R.id.iv_gv_ad_item);
        // Polls up to 250 times, idling the main looper and sleeping 20 ms each time, for about
        // five seconds in all, until the decoded bitmap is set.
        for (int i = 0; i < 250 && !isIcon(view.getDrawable()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(true, isIcon(view.getDrawable()));
    }

    private static boolean isIcon(Drawable drawable) {
        // A width of 40 tells the loaded PNG apart from whatever drawable the row holds before the
        // load ends.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 40;
    }

    @Test
    public void dialogGridShowsResourceOrDrawableIcons() {
        DialogGridItem fromRes = new DialogGridItem();
        fromRes.iconResId = R.drawable.photo;
        fromRes.name = "Photo";
        DialogGridItem fromDrawable = new DialogGridItem();
        fromDrawable.icon = new ColorDrawable(0xFF336699);
        fromDrawable.name = "Color";
        DialogGridAdapter adapter = new DialogGridAdapter(new DialogView(app), new ArrayList<>(Arrays.asList(fromRes, fromDrawable)));

        View row = adapter.getView(0, null, parent);
        assertEquals("Photo", text(row, R.id.txt_name));
        // getCreatedFromResId shows the drawable was built from R.drawable.photo and not from the
        // item's icon field.
        assertEquals(R.drawable.photo, shadowOf(((ImageView) row.findViewById(R.id.img_icon)).getDrawable()).getCreatedFromResId());
        row = adapter.getView(1, null, parent);
        assertEquals("Color", text(row, R.id.txt_name));
        // assertSame requires the item's own Drawable instance to be set on the ImageView.
        assertSame(fromDrawable.icon, ((ImageView) row.findViewById(R.id.img_icon)).getDrawable());
    }
}
