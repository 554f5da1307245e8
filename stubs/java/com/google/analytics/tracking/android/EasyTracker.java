// Stand-in for Google Analytics v2's EasyTracker: the analytics service is not rebuilt, so tracking does nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;

/**
 * Tracks activity starts and stops. Nothing is sent anywhere.
 */
public final class EasyTracker {

	private static final EasyTracker sInstance = new EasyTracker();

	private EasyTracker() {
	}

	public static EasyTracker getInstance() {
		return sInstance;
	}

	/** Does nothing. */
	public void activityStart(Activity activity) {
	}

	/** Does nothing. */
	public void activityStop(Activity activity) {
	}
}
