/*
 * Stand-in for the ad SDK, which can't be had here: a placeholder ad, no network.
 */
package com.facebook.ads;

public interface Ad {
}
