// Stand-in for the Firebase client (push and crash reporting service, not served at a usable
// version): only what the app calls.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Crash reporting switch. The stand-in sends no reports; it logs the switch.
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics _instance = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return _instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        Log.i("FirebaseCrashlytics", "collection enabled: " + enabled);
    }
}
