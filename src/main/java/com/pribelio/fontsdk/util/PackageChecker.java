package com.pribelio.fontsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Installed apps, through the PackageManager.
 */
public final class PackageChecker {

    public static boolean isInstalled(Context context, String packageName) {
        return getVersionCode(context, packageName) != -1;
    }

    /**
     * @return the version code, or -1 when the package is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
