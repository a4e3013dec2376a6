/*
 * Checks that an install-referrer broadcast unlocks pro only when the referrer, raw or
 * URL-encoded, names source lite together with medium banner.
 */
package com.obsavel.videoeditor.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoTrackingReceiverTest {

    /**
     * Clears the pro_unlock preferences, sends the broadcast and idles the main looper so the
     * receiver runs. It then reports whether pro_unlock_type was written.
     */
    private boolean unlockedBy(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("pro_unlock", 0).edit().clear().commit();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
        return app.getSharedPreferences("pro_unlock", 0).contains("pro_unlock_type");
    }

    @Test
    public void liteReferrerUnlocksPro() {
        assertEquals(true, unlockedBy("utm_source=lite&utm_medium=banner"));
        assertEquals(true, unlockedBy("utm_source%3Dlite%26utm_medium%3Dbanner"));
        assertEquals(false, unlockedBy("utm_source=google&utm_medium=cpc"));
        // Source lite without medium banner does not unlock.
        assertEquals(false, unlockedBy("utm_source=lite"));
    }
}
