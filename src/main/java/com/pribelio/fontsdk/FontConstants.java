package com.pribelio.fontsdk;

import android.os.Environment;

/**
 * Directories and network settings of the font SDK.
 */
public final class FontConstants {

    private static final String ROOT = Environment.getExternalStorageDirectory() + "/fontsdk/";

    public static final String fontDir = ROOT + "fonts/";
    public static final String altFontDir = ROOT + "fonts2/";
    public static final String apkDir = ROOT + "apk/";
    public static final String fontCacheDir = ROOT + "cache/";

    public static final int BUFFER_SIZE = 8192;
    public static final int CONNECT_TIMEOUT = 15000;
    public static final int SO_TIMEOUT = 30000;

    /**
     * What FontDownloader.getNetworkType found last: -1 none, 1 wifi, 2 mobile, 3 mobile and 4 wifi
     * through the http.proxyHost proxy; 0 before the first check.
     */
    public static int NETWORK_TYPE;
}
