// Stand-in for the Firebase client (push and crash reporting service, not served at a usable
// version): only what the app calls.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

/**
 * The app's Firebase instance. initializeApp makes it once; nothing is read from any service.
 */
public class FirebaseApp {

    private static FirebaseApp _defaultApp;

    private FirebaseApp() {
    }

    /**
     * Makes the default instance on the first call and returns it on every call.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (_defaultApp == null) {
            _defaultApp = new FirebaseApp();
            Log.i("FirebaseApp", "initialized for " + context.getPackageName());
        }
        return _defaultApp;
    }
}
