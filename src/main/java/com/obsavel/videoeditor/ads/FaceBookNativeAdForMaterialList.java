/*
 * Lazily creates one native ad per process behind a synchronized getter. The constructor starts
 * loading the ad at once with the application instance, so it needs
 * VideoEditorApplication.onCreate to have run first.
 */
package com.obsavel.videoeditor.ads;

import com.facebook.ads.NativeAd;
import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * The one native ad that the material list shows in its ad rows.
 */
public class FaceBookNativeAdForMaterialList {

    private static final String PLACEMENT_ID = "YOUR_PLACEMENT_ID";

    private static FaceBookNativeAdForMaterialList instance;

    public NativeAd ad;

    private FaceBookNativeAdForMaterialList() {
        ad = new NativeAd(VideoEditorApplication.getInstance(), PLACEMENT_ID);
        ad.loadAd();
    }

    public static synchronized FaceBookNativeAdForMaterialList getInstace() {
        if (instance == null) {
            instance = new FaceBookNativeAdForMaterialList();
        }
        return instance;
    }
}
