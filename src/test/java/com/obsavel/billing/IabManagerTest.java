/*
 * Checks that IabManager's setup, run against the owned purchases held by IabHelper, saves and
 * reports only SKUs that are owned. Setup runs twice with a handler on the main looper. The looper
 * is idled after each run so any posted message reaches the handler before the assertions. The
 * stored SKU is read back through loadSku.
 */
package com.obsavel.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obsavel.billing.helper.IabHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IabManagerTest {

    private static final String SKU = "android.xvideostdio.billing.wipeoffad";

    @Test
    public void setupSavesOnlyOwnedSkus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };

        IabManager.getInstance();
        new IabManager().setup(activity, handler, 5);
        // Idling delivers any message that setup posted; without it, the empty-list check below
        // would pass even if a message were still queued.
        shadowOf(Looper.getMainLooper()).idle();
        // Before the SKU is owned, loadSku returns the empty string and no message arrives.
        assertEquals("", new IabManager().loadSku(activity, SKU));
        assertTrue(messages.isEmpty());

        // Marking the SKU as owned makes the second setup save it and post exactly one message,
        // with what 0 and a SkuItem carrying the SKU.
        IabHelper.addOwnedPurchase(SKU);
        new IabManager().setup(activity, handler, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SKU, new IabManager().loadSku(activity, SKU));
        assertEquals(1, messages.size());
        assertEquals(0, messages.get(0).what);
        assertEquals(SKU, ((SkuItem) messages.get(0).obj).sku);
    }
}
