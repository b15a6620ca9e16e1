// Stand-in for the Flurry analytics client (analytics service): only what the app calls. It
// records nothing beyond a log line.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Analytics sessions, one per activity start and stop.
 */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started: " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session ended: " + context.getClass().getSimpleName());
    }
}
