package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Receives the results of the device management web services and passes them to the listeners of
 * notifier 3. Successes carry the raw XML (the app's models parse it), failures a Vector with the
 * error code and message, followed by the device id where the request had one.
 */
class DeviceManagementService {

    private static DeviceManagementService _instance;

    /* Notifier of the device management events. */
    private EventNotifier _notifier = NotifierFactory.getInstance().getNotifier(3);

    private DeviceManagementService() {
    }

    static DeviceManagementService getInstance() {
        if (_instance == null) {
            _instance = new DeviceManagementService();
        }
        return _instance;
    }

    /**
     * Builds a failure payload: error code, message, then the given values.
     */
    private Vector<Object> _failure(int errorCode, String errorMessage, Object... more) {
        Vector<Object> data = new Vector<Object>();
        data.add(errorCode);
        data.add(errorMessage);
        for (Object value : more) {
            data.add(value);
        }
        return data;
    }

    private Vector<Object> _values(Object... values) {
        Vector<Object> data = new Vector<Object>();
        for (Object value : values) {
            data.add(value);
        }
        return data;
    }

    private void _notify(int eventType, Object data) {
        VCLog.info("WEBSERVICES", "DeviceManagementService: notify: eventType->" + eventType);
        _notifier.eventNotify(eventType, data);
    }

    /* Device list: 301 with the device list XML, 302 on failure. */
    void handleGetDevicesSuccess(String responseXml) {
        _notify(301, responseXml);
    }

    void handleGetDevicesFailure(int errorCode, String errorMessage) {
        _notify(302, _failure(errorCode, errorMessage));
    }

    /* Device list with a meta option: 320 with {option, XML}, 321 on failure. */
    void handleGetDevicesWithMetaOptionSuccess(String option, String responseXml) {
        _notify(320, _values(option, responseXml));
    }

    void handleGetDevicesWithMetaFailure(String option, int errorCode, String errorMessage) {
        _notify(321, _failure(errorCode, errorMessage, option));
    }

    /* Device details: 303 with {device id, XML}, 304 on failure. */
    void handleGetDeviceDetailsSuccess(String deviceId, String responseXml) {
        _notify(303, _values(deviceId, responseXml));
    }

    void handleGetDeviceDetailsFailure(String deviceId, int errorCode, String errorMessage) {
        _notify(304, _failure(errorCode, errorMessage, deviceId));
    }

    /* Device metadata: 305 with {device id, XML}, 306 on failure. */
    void handleGetDeviceMetadataSuccess(String deviceId, String responseXml) {
        _notify(305, _values(deviceId, responseXml));
    }

    void handleGetDeviceMetadataFailure(String deviceId, int errorCode, String errorMessage) {
        _notify(306, _failure(errorCode, errorMessage, deviceId));
    }

    /* Add device token: 307 with the token, 308 on failure. */
    void handleGetAddDeviceTokenSuccess(String token) {
        _notify(307, token);
    }

    void handleGetAddDeviceTokenFailure(int errorCode, String errorMessage) {
        _notify(308, _failure(errorCode, errorMessage));
    }

    /* Pair information: 309 with the device id, 310 on failure. */
    void handleUpdatePairInfoSuccess(String deviceId) {
        _notify(309, deviceId);
    }

    void handleUpdatePairInfoFailure(String deviceId, int errorCode, String errorMessage) {
        _notify(310, _failure(errorCode, errorMessage, deviceId));
    }

    /* Device settings: 311 with the device id, 312 on failure. */
    void handleUpdateDeviceSettingsSuccess(String deviceId) {
        _notify(311, deviceId);
    }

    void handleUpdateDeviceSettingsFailure(String deviceId, int errorCode, String errorMessage) {
        _notify(312, _failure(errorCode, errorMessage, deviceId));
    }

    /* Image stream interval: 313 with the device id, 314 on failure. */
    void handleUpdateImageStreamIntervalSuccess(String deviceId) {
        _notify(313, deviceId);
    }

    void handleUpdateImageStreamIntervalFailure(String deviceId, int errorCode, String errorMessage) {
        _notify(314, _failure(errorCode, errorMessage, deviceId));
    }

    /* Image stream stop: 315 with the device id, 316 on failure. */
    void handleDeleteImageStreamSuccess(String deviceId) {
        _notify(315, deviceId);
    }

    void handleDeleteImageStreamFailure(String deviceId, int errorCode, String errorMessage) {
        _notify(316, _failure(errorCode, errorMessage, deviceId));
    }

    /* Device deletion: 317 with the device id, 318 with {device id, code, message} on failure. */
    void handleDeleteDeviceSuccess(String deviceId) {
        _notify(317, deviceId);
    }

    void handleDeleteDeviceFailure(String deviceId, int errorCode, String errorMessage) {
        _notify(318, _values(deviceId, errorCode, errorMessage));
    }

    /* Shared users: 322 with {device id, XML}, 323 on failure. */
    void handleGetShareDeviceUsersSuccess(String responseXml, String deviceId) {
        _notify(322, _values(deviceId, responseXml));
    }

    void handleGetShareDeviceUsersFailure(String deviceId, int errorCode, String errorMessage) {
        _notify(323, _failure(errorCode, errorMessage, deviceId));
    }

    /* One shared user removed: 324 with {device id, email}, 325 on failure. */
    void handleDeleteSharedUserForDeviceSuccess(String emailId, String deviceId) {
        _notify(324, _values(deviceId, emailId));
    }

    void handleDeleteSharedUserForDeviceFailure(String emailId, String deviceId, int errorCode, String errorMessage) {
        _notify(325, _failure(errorCode, errorMessage, deviceId, emailId));
    }

    /* All shared users removed: 326 with the device id, 327 on failure. */
    void handleDeleteAllSharedUserForDeviceSuccess(String deviceId) {
        _notify(326, deviceId);
    }

    void handleDeleteAllSharedUserForDeviceFailure(String deviceId, int errorCode, String errorMessage) {
        _notify(327, _failure(errorCode, errorMessage, deviceId));
    }

    /* Shared device permissions: 328 with {device id, permission list}, 329 on failure. */
    void handleGetSharedDevicePermissionListSuccess(String deviceId, ArrayList<String> permissionList) {
        _notify(328, _values(deviceId, permissionList));
    }

    void handleGetSharedDevicePermissionListFailure(int errorCode, String errorMessage, String deviceId) {
        _notify(329, _failure(errorCode, errorMessage, deviceId));
    }
}
