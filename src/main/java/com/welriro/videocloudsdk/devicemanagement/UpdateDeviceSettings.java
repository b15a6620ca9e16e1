package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

/**
 * Sends request to update device settings metadata or configuration information.
 *
 */
class UpdateDeviceSettings extends VCWebServiceBase {

    /* URL used to update the settings.*/
    private String _updateDeviceSettingsUrl;

    /* Device identifier whose metadata/ configuration information will be updated. */
    private String _deviceId;

    /* Body of the request which contains the settings information. */
    private String _settingsXml;

    /**
     * Creates a new instance of the {@code UpdateDeviceSettings}
     * with passed in parameters.
     *
     * @param deviceId     Device identifier on which metadata/ configuration information will be updated.
     * @param settingsXml  Request XML containing settings information.
     */
    public UpdateDeviceSettings(String deviceId, String settingsXml) {
        // The last segment is chosen from the body, giving ".../device/<id>/configuration" or
        // ".../device/<id>/metadata".
        _updateDeviceSettingsUrl = IVServerSettings.getInstance().getDmsUrl() +
                "customer/" + IVCustomer.getInstance().getCustomerId() +
                "/device/$CAMERAID/$PART";
        // Only the exact text "<configuration>" selects the configuration path. A tag with
        // attributes, such as "<configuration id=\"1\">", falls to metadata. A null settingsXml
        // throws at that check.
        _updateDeviceSettingsUrl = _updateDeviceSettingsUrl.replace("$CAMERAID", deviceId);

        // If the settings xml contains configuration xml, then replace $PART with "configuration" value
        // otherwise substitute it with "metadata" value.
        if(settingsXml.contains("<configuration>"))
            _updateDeviceSettingsUrl = _updateDeviceSettingsUrl.replace("$PART", "configuration");
        else
            _updateDeviceSettingsUrl = _updateDeviceSettingsUrl.replace("$PART", "metadata");

        _deviceId = deviceId;
        // The body is sent exactly as passed, the same string the path was chosen from.
        _settingsXml = settingsXml;
    }

    @Override
    protected String getUrl() {
        return _updateDeviceSettingsUrl;
    }

    @Override
    protected String getRequestBody()  {
        return _settingsXml;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        headers = new HashMap<>();
        headers = super.getRequestHeaders();
        return headers;
    }

    /**
     * The status code and body are ignored. Only the device id is reported.
     */
    @Override
    protected void parseResponse(int statusCode, String responseXml) {
        // Will call success of the caller with the specific device
        // identifier whose settings is updated.
        DeviceManagementService.getInstance().handleUpdateDeviceSettingsSuccess(_deviceId);
    }

    @Override
    public void notifyError(int errorCode, String errorMessage) {
        // Will call failure of settings update with the specific device identifier
        // whose settings is updated.
        DeviceManagementService.getInstance().handleUpdateDeviceSettingsFailure(_deviceId, errorCode, errorMessage);
    }

    @Override
    protected int getMethod() {
        // POST
        return 1;
    }

    @Override
    protected String getTag() {
        return "UpdateDeviceSettings";
    }
}
