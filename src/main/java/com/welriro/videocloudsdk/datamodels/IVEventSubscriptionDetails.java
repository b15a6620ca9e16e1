package com.welriro.videocloudsdk.datamodels;

import java.util.ArrayList;

/**
 * The event types one camera is subscribed to (or to be subscribed or unsubscribed) for e-mail or
 * push notifications. A null list of event types means every type of the camera.
 */
public class IVEventSubscriptionDetails {

    private String _cameraId;
    private ArrayList<String> _eventTypes;

    public IVEventSubscriptionDetails(String cameraId, ArrayList<String> eventTypes) {
        _cameraId = cameraId;
        _eventTypes = eventTypes;
    }

    public String getCameraId() {
        return _cameraId;
    }

    public ArrayList<String> getEventTypes() {
        return _eventTypes;
    }
}
