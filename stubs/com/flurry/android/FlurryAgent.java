// Stand-in for the Flurry analytics service, which can't be had here: it only logs each session.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	/**
	 * Ignores apiKey and only logs, unlike Flurry, which opens an analytics session for that key.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session start: " + context.getClass().getName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end: " + context.getClass().getName());
	}
}
