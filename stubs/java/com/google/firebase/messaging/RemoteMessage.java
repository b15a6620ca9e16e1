// Stand-in for the Firebase client (push and crash reporting service, not served at a usable
// version): only what the app calls.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message: its data payload as key/value pairs.
 */
public class RemoteMessage {

    private final Map<String, String> _data;

    /**
     * A message carrying a copy of data, as the push service would deliver it.
     */
    public RemoteMessage(Map<String, String> data) {
        _data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return _data;
    }

    @Override
    public String toString() {
        return "RemoteMessage{data=" + _data + "}";
    }
}
