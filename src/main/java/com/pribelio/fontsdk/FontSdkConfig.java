package com.pribelio.fontsdk;

/**
 * Directories the SDK's models use.
 */
public final class FontSdkConfig {

    public static final String FONT_DIR = FontConstants.fontDir;
    public static final String CACHE_DIR = FontConstants.fontCacheDir;
}
