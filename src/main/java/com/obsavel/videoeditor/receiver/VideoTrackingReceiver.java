/*
 * Handles the install referrer broadcast: if referrer unlock is enabled, it logs the referrer as
 * an analytics event, and for a lite-source referrer it logs a second event and calls the
 * application's pro unlock update with 0.
 */
package com.obsavel.videoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.videoshoweditor.analytics.EventTracker;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;

public class VideoTrackingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.log("GAV3", "[xxw]com.android.vending.INSTALL_REFERRER");
		if(VideoEditorApplication.isReferrerUnlockEnabled()){
			String referrer = intent.getStringExtra("referrer");
			// A missing referrer extra skips all tracking and unlocking.
			if(referrer != null) {
				EventTracker.onEventWithLabel(context, "LITE_UNLOCK_PRO_TIME_INSTALL_REFERRER_BEFOR", referrer);
				// Installs coming from the lite edition unlock pro time
				if( referrer.startsWith("utm_source=lite&")
                        ||referrer.startsWith("utm_source%3Dlite%26")
                        ){
					// The lite-source prefix is matched in both plain and percent-encoded form.
					EventTracker.onEvent(context, "LITE_UNLOCK_PRO_TIME_INSTALL_REFERRER");
					((VideoEditorApplication)context.getApplicationContext()).updateProUnlock(0);
				}
			}
		}
	}
}
