/*
 * Asks the portal whether a camera's subscription is active and reports a boolean to
 * SubscriptionManagementService, or the error code and message on failure. The URL is fixed in the
 * constructor, and the camera id is carried through to both callbacks.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class CheckSubscriptionStatusForCameraOnStripe extends VCWebServiceBase {
    
    private String _getSubscriptionDetails;
    private String cameraId;
    
    public CheckSubscriptionStatusForCameraOnStripe(String cameraId) {
        // "#DEVICEID" is replaced by the camera id, so camera "cam1" gives a path ending
        // "device/cam1/subscription" under the portal's api path.
        String tempUrl = IVServerSettings.getInstance().getPortalURL() + "api/customer/" + IVCustomer.getInstance().getCustomerId() + "/device/#DEVICEID/subscription";
        tempUrl = tempUrl.replace("#DEVICEID", cameraId);
        _getSubscriptionDetails = tempUrl;
        this.cameraId = cameraId;
    }
    
    @Override
    protected String getUrl() {
        return _getSubscriptionDetails;
    }
    
    @Override
    protected void parseResponse(int status, String responseBody) {
        // A failed lookup or a subscription set to cancel at period end counts as inactive
        if ((responseBody.toLowerCase().contains("failed") || responseBody.toLowerCase().contains("\"cancel_at_period_end\": true")) ) {
            SubscriptionManagementService
            .getInstance().handleCheckSubscriptionStatusForCameraOnStripeSuccess(cameraId, false);
        } else {
            SubscriptionManagementService
            .getInstance().handleCheckSubscriptionStatusForCameraOnStripeSuccess(cameraId, true);
        }
    }
    
    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        // The failure handler takes the camera id last, after the code and message.
        SubscriptionManagementService
        .getInstance().handleCheckSubscriptionStatusForCameraOnStripeFailure(errorCode,errorMessage,cameraId);
    }
    
    @Override
    protected int getMethod() {
        return 0;
    }
    
    @Override
    protected String getTag() {
        return "CheckSubscriptionStatusForCameraOnStripe";
    }
    
    @Override
    protected boolean isPortalType() {
        return true;
    }
    
    @Override
    protected boolean isXMLType() {
        return false;
    }
    
}
