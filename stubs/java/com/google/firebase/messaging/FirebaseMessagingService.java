// Stand-in for the Firebase client (push and crash reporting service, not served at a usable
// version): only what the app calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Service that receives pushes. Each start intent carries one delivery: the action
 * NEW_TOKEN_ACTION with the token in the extra "token" goes to onNewToken, any other intent is a
 * message whose string extras are its data and goes to onMessageReceived. A host can also call
 * the two methods directly.
 */
public class FirebaseMessagingService extends Service {

    public static final String NEW_TOKEN_ACTION = "com.google.firebase.messaging.NEW_TOKEN";

    /**
     * Called for each push message.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Called when the app is given a new registration token.
     */
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (NEW_TOKEN_ACTION.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            } else {
                Map<String, String> data = new HashMap<>();
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        data.put(key, extras.getString(key));
                    }
                }
                onMessageReceived(new RemoteMessage(data));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
