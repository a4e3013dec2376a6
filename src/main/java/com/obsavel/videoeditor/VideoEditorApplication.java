/*
 * Application class that records the screen width and its own instance, initialises the shared
 * image loader and starts the font SDK with the app key, all in onCreate. It also answers two
 * fixed feature flags and stores the pro unlock type.
 */
package com.obsavel.videoeditor;

import android.app.Application;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pribelio.fontsdk.FontService;

/**
 * The application: screen size, the shared image loader and the app's flags.
 */
public class VideoEditorApplication extends Application {

    /** the app's key with the font SDK */
    private static final String FONT_SDK_APP_KEY = "YOUR_APP_KEY";

    /**
     * Width in pixels, read in onCreate; 0 until then.
     */
    public static int screenWidth;

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static VideoEditorApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Must run before anything calls getImageLoader() to display images.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // FontService.getInstance() stays null until this line runs.
        FontService.init(this, FONT_SDK_APP_KEY);
    }

    public static VideoEditorApplication getInstance() {
        return instance;
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static boolean usesAlternatePublicKey() {
        return false;
    }

    public static boolean isReferrerUnlockEnabled() {
        return true;
    }

    /**
     * Stores the pro unlock in the app's preferences.
     */
    public void updateProUnlock(int unlockType) {
        SharedPreferences.Editor editor = getSharedPreferences("pro_unlock", MODE_PRIVATE).edit();
        editor.putInt("pro_unlock_type", unlockType);
        // commit writes synchronously; its success result is not checked.
        editor.commit();
    }
}
