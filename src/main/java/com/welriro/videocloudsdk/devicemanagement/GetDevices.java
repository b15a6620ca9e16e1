package com.welriro.videocloudsdk.devicemanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

/**
 * Sends request to fetch all devices from the server using the
 * provided api path. If {@code option} is not empty then it replaces
 * the option part of the request path.
 *
 */
class GetDevices extends VCWebServiceBase {

    /* URL to retrieve devices.*/
    private String _getCamerasUrl;

    /* Option which is used in constructing the subfeature path of the devices. */
    private String _metaOption;

    /**
     * Creates a new instance of the {@code GetDevices}
     * with passed in parameters.
     *
     * @param option Optional path used for retrieving devices.
     */
    public GetDevices(String option) {
        // Constructs webservice url to fetch the devices
        _getCamerasUrl = IVServerSettings.getInstance().getDmsUrl() +
                "customer/" + IVCustomer.getInstance().getCustomerId() +
                "/device/$OPTION";
        _getCamerasUrl = _getCamerasUrl.replace("$CUSTID", IVCustomer.getInstance().getCustomerId());

        // If there is no metaoption then just leave the placeholder blank.
        if(!TextUtils.isEmpty(option)){
            // The placeholder includes its leading slash, so the option replaces the slash too.
            // Option "/metadata" gives ".../device/metadata", while "metadata" gives
            // ".../devicemetadata".
            _getCamerasUrl = _getCamerasUrl.replace("/$OPTION", option);
        }else{
            // With no option the URL ends at ".../device", with no trailing slash.
            _getCamerasUrl = _getCamerasUrl.replace("/$OPTION", "");
        }
        // The raw option is kept so that responses and errors are routed by it. A null or empty
        // value selects the plain get-devices handlers.
        _metaOption = option;
    }

    @Override
    protected String getUrl() {
        return _getCamerasUrl;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        headers = new HashMap<>();
        headers = super.getRequestHeaders();
        return headers;
    }

    @Override
    protected void parseResponse(int statusCode, String responseXml) {
        // If there is a meta option then notify their respective response listener.
        if(!TextUtils.isEmpty(_metaOption)){
            // The option is handed back with the response so it can be matched to the request that
            // used it.
            DeviceManagementService.getInstance().handleGetDevicesWithMetaOptionSuccess(_metaOption, responseXml);
        }else {
            DeviceManagementService.getInstance().handleGetDevicesSuccess(responseXml);
        }
    }

    @Override
    public void notifyError(int errorCode, String errorMessage) {

        // If there is a meta option then notify their respective failure listener.
        if(!TextUtils.isEmpty(_metaOption)){
            DeviceManagementService.getInstance().handleGetDevicesWithMetaFailure(_metaOption, errorCode, errorMessage);
        }else {
            DeviceManagementService.getInstance().handleGetDevicesFailure(errorCode, errorMessage);
        }
    }

    @Override
    protected int getMethod() {
        // GET
        return 0;
    }

    @Override
    protected String getTag() {
        return "GetDevices";
    }
}
