package com.welriro.videocloudsdk.devicemanagement;

import android.graphics.Bitmap;

import com.welriro.videocloudsdk.logger.VCLog;

/**
 * Entry point of the device management: lists the customer's devices, reads and updates their
 * details and settings, drives their image streams and adds or removes devices. Each call sends
 * one request; the result arrives on notifier 3 (see {@code DeviceManagementService}), except
 * {@link #getDevicePreviewImage}, which returns the image.
 *
 */
public class DeviceManagementFacade {

    private static DeviceManagementFacade _instance;

    private DeviceManagementFacade() {
    }

    public static DeviceManagementFacade getInstance() {
        if (_instance == null) {
            _instance = new DeviceManagementFacade();
        }
        return _instance;
    }

    /**
     * Requests the customer's devices. Result: 301 (device list XML) or 302.
     */
    public void getDevices() {
        VCLog.info("WEBSERVICES", "DeviceManagementFacade: getDevices");
        new GetDevices(null).send();
    }

    /**
     * Requests the details (status, metadata and configuration) of a device. Result: 303 or 304.
     */
    public void getDeviceDetails(String deviceId) {
        VCLog.info("WEBSERVICES", "DeviceManagementFacade: getDeviceDetails: deviceId->" + deviceId);
        new GetDeviceDetails(deviceId).send();
    }

    /**
     * Requests the metadata of a device. Result: 305 or 306.
     */
    public void getDeviceMetaData(String deviceId) {
        VCLog.info("WEBSERVICES", "DeviceManagementFacade: getDeviceMetaData: deviceId->" + deviceId);
        new GetDeviceMetaData(deviceId).send();
    }

    /**
     * Requests a new token for adding a device. Result: 307 (token) or 308.
     */
    public void getAddDeviceToken() {
        VCLog.info("WEBSERVICES", "DeviceManagementFacade: getAddDeviceToken");
        new GetAddDeviceToken().send();
    }

    /**
     * Registers a device for the customer with an add-device token. Result: 309 or 310.
     */
    public void updatePairInfo(String deviceId, String deviceToken, String locale) {
        VCLog.info("WEBSERVICES", "DeviceManagementFacade: updatePairInfo: deviceId->" + deviceId);
        new UpdatePairInfo(deviceId, deviceToken, locale).send();
    }

    /**
     * Sends a {@code <configuration>} or {@code <metadata>} settings XML to a device. Result: 311
     * or 312.
     */
    public void updateDeviceSettings(String deviceId, String settingsXml) {
        VCLog.info("WEBSERVICES", "DeviceManagementFacade: updateDeviceSettings: deviceId->" + deviceId);
        new UpdateDeviceSettings(deviceId, settingsXml).send();
    }

    /**
     * Starts the device's image stream with the given frame interval. Result: 313 or 314.
     */
    public void updateImageStereamInterval(String deviceId, int interval) {
        VCLog.info("WEBSERVICES", "DeviceManagementFacade: updateImageStereamInterval: deviceId->" + deviceId + " interval->" + interval);
        new UpdateImageStreamInterval(deviceId, interval).send();
    }

    /**
     * Stops the device's image stream. Result: 315 or 316.
     */
    public void deleteImageStream(String deviceId) {
        VCLog.info("WEBSERVICES", "DeviceManagementFacade: deleteImageStream: deviceId->" + deviceId);
        new DeleteImageStream(deviceId).send();
    }

    /**
     * Removes a device from the customer's account. Result: 317 or 318.
     */
    public void deleteDevice(String deviceId) {
        VCLog.info("WEBSERVICES", "DeviceManagementFacade: deleteDevice: deviceId->" + deviceId);
        new DeleteDevice(deviceId).send();
    }

    /**
     * Downloads the latest preview image of a device on the calling thread (not the main
     * thread). Returns null when it is not available.
     *
     * @param isScaled    True to decode the image at a reduced size.
     * @param sampleSize  Sample size used when scaled, e.g. 4.
     */
    public Bitmap getDevicePreviewImage(String deviceId, boolean isScaled, int sampleSize) {
        return new GetDevicePreviewImage(deviceId, isScaled, sampleSize).download();
    }
}
