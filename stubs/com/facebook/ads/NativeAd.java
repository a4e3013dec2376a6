/*
 * Stand-in for the ad SDK, which can't be had here: loadAd delivers a plain placeholder ad (this
 * stand-in's own title, body and call to action, no icon), and a click on the view registered for
 * interaction reaches onAdClicked.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    /** an ad's image; the placeholder ad has none */
    public static class Image {
    }

    private AdListener listener;
    private String title;
    private String body;
    private String callToAction;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        title = "Placeholder ad";
        body = "An ad would stand here.";
        callToAction = "Open";
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public Image getAdIcon() {
        return null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
        view.setImageDrawable(null);
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        });
    }
}
