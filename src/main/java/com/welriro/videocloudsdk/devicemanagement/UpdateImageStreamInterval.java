package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

/**
 * Sends request to update image stream's time interval.
 *
 */
class UpdateImageStreamInterval extends VCWebServiceBase{

    /* URL to update image stream. */
    private String _updateImageStreamIntervalUrl;

    /* Xml body containing interval value to be updated. */
    private String _updateImageStreamIntervalXml;

    /* The device identifier whose image stream interval will be updated.*/
    private String _deviceId;

    /**
     * Creates a new instance of {@code UpdateImageStreamInterval}
     * with passed in parameters.
     *
     * @param deviceId   Image stream device identifier whose interval will be updated.
     * @param interval   New frame time interval.
     */
    public UpdateImageStreamInterval(String deviceId, int interval) {
        // For example, device "abc" gives the DMS url + "customer/<customer
        // id>/device/abc/imagestream".
        _updateImageStreamIntervalUrl = IVServerSettings.getInstance().getDmsUrl() +
                "customer/" + IVCustomer.getInstance().getCustomerId() +
                "/device/$$/imagestream";
        // "##" in the body template is replaced with the interval below.
        _updateImageStreamIntervalXml = "<imageStream><interval>##</interval></imageStream>";

        // String.replace matches "$$" literally and replaces every occurrence in the URL. A null
        // device id throws here.
        _updateImageStreamIntervalUrl = _updateImageStreamIntervalUrl.replace("$$", deviceId);
        // For example, interval 30 gives "<imageStream><interval>30</interval></imageStream>". No
        // range check is made, so -5 would be sent as "-5".
        _updateImageStreamIntervalXml = _updateImageStreamIntervalXml.replace("##", String.valueOf(interval));

        _deviceId = deviceId;
    }

    @Override
    protected String getUrl() {
        return _updateImageStreamIntervalUrl;
    }

    @Override
    protected String getRequestBody() {
        return _updateImageStreamIntervalXml;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        headers = new HashMap<>();
        headers = super.getRequestHeaders();
        return headers;
    }

    /**
     * The status code and body are ignored.
     */
    @Override
    protected void parseResponse(int statusCode, String responseXml) {
        // Notify caller with the specific device identifier whose frame interval is updated.
        DeviceManagementService.getInstance().handleUpdateImageStreamIntervalSuccess(_deviceId);
    }

    @Override
    public void notifyError(int errorCode, String errorMessage) {
        // Notify failure of image stream interval update for the specific device.
        DeviceManagementService.getInstance().handleUpdateImageStreamIntervalFailure(_deviceId, errorCode, errorMessage);
    }

    @Override
    protected int getMethod() {
        // POST
        return 1;
    }

    @Override
    protected String getTag() {
        return "UpdateImageStreamInterval";
    }
}
