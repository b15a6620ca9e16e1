package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.SdkConstants;
import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Calls Web Service to get the device permissions based on given
 * deviceId
 */
class GetSharedDevicePermissionList extends VCWebServiceBase {

    //path url
    private String getSharedDevicePermissionListUrl;
    //specifies the deviceId for which permissions to be retrieved
    private String _deviceId;

    /**
     * Creates a new instance of the {@code GetSharedDevicePermissionList}
     * with passed in parameters.
     *
     * @param deviceId Device Identifier.
     */
    public GetSharedDevicePermissionList(String deviceId) {

        // getRequestHeaders is not overridden here, so the base class's headers are used as they
        // are.
        getSharedDevicePermissionListUrl = IVServerSettings.getInstance().getDmsUrl() +
                "customer/" +IVCustomer.getInstance().getCustomerId() +
                "/device/$deviceId/permissions";
        _deviceId = deviceId;
        // A null device id makes replace throw.
        getSharedDevicePermissionListUrl = getSharedDevicePermissionListUrl.replace("$deviceId",deviceId);
    }

    @Override
    protected String getUrl() {
        return getSharedDevicePermissionListUrl;
    }

    @Override
    protected void parseResponse(int statusCode, String responseXml) {
        try {
            // Prepares response object from the raw xml response.
            GetSharedDevicesPermissionListResponse response = serializer.read(GetSharedDevicesPermissionListResponse.class, responseXml);
            // A missing permissions value reaches the success handler as a null list, not an empty
            // one.
            ArrayList<String> permissionList = null;
            if (response.getPermissions() != null) {
                // Splits the comma separated permissions into array list.
                permissionList = new ArrayList<String>(Arrays.asList(response.getPermissions().split(", ")));
            }
            DeviceManagementService.getInstance().handleGetSharedDevicePermissionListSuccess(_deviceId, permissionList);
        } catch (Exception e) {
            // Read or split failures are reported with code -4. An exception thrown by the success
            // handler also lands here.
            notifyError(SdkConstants.ERROR_INVALID_XML,"Invalid XML Response");
        }
    }

    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        // Argument order here is code, message, then device id.
        DeviceManagementService.getInstance().handleGetSharedDevicePermissionListFailure(errorCode, errorMessage, _deviceId);
    }

    @Override
    protected int getMethod() {
        // GET
        return 0;
    }

    @Override
    protected String getTag() {
        return "GetSharedDevicePermissionList";
    }
}
