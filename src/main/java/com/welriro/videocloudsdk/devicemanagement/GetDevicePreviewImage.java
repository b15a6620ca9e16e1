package com.welriro.videocloudsdk.devicemanagement;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the latest preview image of a device from the media server. Unlike the other
 * requests of this package it runs on the calling thread and returns the image, so it must not be
 * called on the main thread.
 *
 */
class GetDevicePreviewImage {

    /* Connect and read timeout of the download. */
    private static final int TIMEOUT_MS = 10000;

    /* URL of the device's preview image. */
    private String _previewImageUrl;

    /* Whether the image is decoded at a reduced size. */
    private boolean _isScaled;

    /* Decoding sample size used when the image is scaled, e.g. 4 gives a quarter of each side. */
    private int _sampleSize;

    /**
     * Creates a new instance of the {@code GetDevicePreviewImage}
     * with passed in parameters.
     *
     * @param deviceId    Identifier of the device whose preview image is fetched.
     * @param isScaled    True to decode the image at a reduced size.
     * @param sampleSize  Sample size used when {@code isScaled} is true.
     */
    public GetDevicePreviewImage(String deviceId, boolean isScaled, int sampleSize) {
        _previewImageUrl = IVServerSettings.getInstance().getMpUrl() +
                "customer/" + IVCustomer.getInstance().getCustomerId() +
                "/device/" + deviceId + "/image.jpg";
        _isScaled = isScaled;
        _sampleSize = sampleSize;
    }

    /**
     * Returns the decoded image, or null when it could not be downloaded or decoded.
     */
    public Bitmap download() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(_previewImageUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                VCLog.error("WEBSERVICES", "GetDevicePreviewImage: download: status->" + connection.getResponseCode());
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (_isScaled && _sampleSize > 1) {
                options.inSampleSize = _sampleSize;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            VCLog.error("WEBSERVICES", "GetDevicePreviewImage: download: Exception->" + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
