/*
 * Stand-in for the ad SDK, which can't be had here: a placeholder ad, no network.
 */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
