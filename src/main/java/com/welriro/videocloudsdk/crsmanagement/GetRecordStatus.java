/*
 * Requests a camera's recording status with a GET and reports the parsed recording_status, or any
 * failure, to CRSManagementService keyed by the device id. The customer id is read when the URL
 * field is initialised, and the constructor fills in the camera id.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.SdkConstants;
import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class GetRecordStatus extends VCWebServiceBase
{
	/**
	 * The customer id is concatenated directly here, so CAMERA_ID is the placeholder left; for
	 * camera CAM1 and customer 42 the path ends in customer/42/camera/CAM1/record/status.
	 */
	private String _getRecordStatusUrl =
            IVServerSettings.getInstance().getCrsUrl()+"customer/"+IVCustomer.getInstance().getCustomerId()+"/camera/"+"CAMERA_ID"+
            "/record/status";
	
	private String _deviceId=null;
	
	public GetRecordStatus(String deviceId)
	{
		_deviceId=deviceId;
        _getRecordStatusUrl = _getRecordStatusUrl.replace("CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
		_getRecordStatusUrl = _getRecordStatusUrl.replace("CAMERA_ID", deviceId);
	}
	
	@Override
	protected String getTag() {
		return "GetRecordStatus";
	}

	@Override
	protected String getUrl() {
		return _getRecordStatusUrl;
	}

	@Override
	protected int getMethod() {
		// GET
		return 0;
	}
	
	@Override
    protected HashMap<String, String> getRequestHeaders() 
	{
        // Returns the base class headers unchanged.
        headers = new HashMap<String, String>();
        headers = super.getRequestHeaders();
        return headers;
    }
	
    @Override
    protected void parseResponse(int statusCode, String response)
    {
        try {
        	// A body that fails to parse is reported as ERROR_INVALID_XML through notifyError, not
        	// with the HTTP status.
        	GetRecordStatusResponse readObj = serializer.read(GetRecordStatusResponse.class, response,false);
        	CRSManagementService cms = CRSManagementService.getInstance();
        	cms.handleGetRecordStatusSuccess(_deviceId,readObj.getRecording_status());
        }
        catch (Exception e)
		{
            notifyError(SdkConstants.ERROR_INVALID_XML, "Invalid XML Response");
            e.printStackTrace();
		}
    }
    
    @Override
    public void notifyError(int errorcode, String errormessage)
    {
    	CRSManagementService cms = CRSManagementService.getInstance();
        cms.handleGetRecordStatusFailed(_deviceId, errorcode, errormessage);
    }
	
}
