package com.welriro.videocloudsdk.datamodels;

import java.util.ArrayList;

/**
 * One camera's e-mail notification subscription of the customer, as the server lists it.
 */
public class IVEmailSubscription {

    private String _cameraId;
    private ArrayList<String> _eventTypes = new ArrayList<String>();

    public IVEmailSubscription(String cameraId) {
        _cameraId = cameraId;
    }

    public String getCameraId() {
        return _cameraId;
    }

    /** Never null; empty when the camera has no subscribed event type. */
    public ArrayList<String> getEventTypes() {
        return _eventTypes;
    }
}
