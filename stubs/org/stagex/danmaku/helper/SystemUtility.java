/*
 * Stand-in for the player library's helper, which can't be had here.
 */
package org.stagex.danmaku.helper;

import java.util.Locale;

public class SystemUtility {

    /**
     * A duration in ms as minutes:seconds, with the hours in front when there are any.
     */
    public static String getTimeMinSecFormt(int ms) {
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
