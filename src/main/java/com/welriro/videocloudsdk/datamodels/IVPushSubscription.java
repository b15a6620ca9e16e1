package com.welriro.videocloudsdk.datamodels;

import java.util.ArrayList;

/**
 * The push notification subscription of one mobile (phone or tablet) of the customer: its push
 * token, whether pushes are active and the event types subscribed per camera.
 */
public class IVPushSubscription {

    private String _mobileId;
    private String _gcmToken;
    private boolean _isActive;
    private ArrayList<CameraDevices> _cameraDevices = new ArrayList<CameraDevices>();

    public IVPushSubscription(String mobileId, String gcmToken, boolean isActive) {
        _mobileId = mobileId;
        _gcmToken = gcmToken;
        _isActive = isActive;
    }

    public String getMobileId() {
        return _mobileId;
    }

    public String getGcmToken() {
        return _gcmToken;
    }

    public boolean isActive() {
        return _isActive;
    }

    public ArrayList<CameraDevices> getCameraDevices() {
        return _cameraDevices;
    }

    /**
     * The event types of one camera that push to this mobile.
     */
    public static class CameraDevices {

        private String _cameraId;
        private ArrayList<String> _eventTypes = new ArrayList<String>();

        public CameraDevices(String cameraId) {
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
}
