package com.obsavel.videoeditor;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host, and prints what it set up.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("label: " + app.getApplicationInfo().loadLabel(app.getPackageManager()));
        System.out.println("screen width: " + VideoEditorApplication.screenWidth);
        System.out.println("image loader: " + (VideoEditorApplication.getImageLoader() != null ? "ready" : "missing"));
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(
                new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()), 0)) {
            System.out.println("install referrer receiver: " + info.activityInfo.name);
        }
    }
}
