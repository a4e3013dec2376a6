/*
 * Stand-in for the analytics SDK, which can't be had here: each event is written to the log.
 */
package com.videoshoweditor.analytics;

import android.content.Context;
import android.util.Log;

public class EventTracker {

    public static void onEvent(Context context, String event) {
        Log.i("EventTracker", event);
    }

    public static void onEventWithLabel(Context context, String event, String label) {
        Log.i("EventTracker", event + " " + label);
    }
}
