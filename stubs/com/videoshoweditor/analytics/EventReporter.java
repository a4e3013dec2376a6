/*
 * Stand-in for the analytics SDK, which can't be had here: each event is written to the log.
 */
package com.videoshoweditor.analytics;

import android.content.Context;
import android.util.Log;

public class EventReporter {

    public static void onEvent(Context context, String event) {
        Log.i("EventReporter", event);
    }
}
