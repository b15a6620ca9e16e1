/*
 * Sends a GET request that marks a time span of a camera's recording as an event, then reports the
 * outcome to CRSManagementService. Unlike GetTimeLine, the times are encoded in the constructor,
 * so the encoded values are what the query parameters carry and what the success and failure
 * callbacks receive. Success requires the response status to equal success, ignoring case; any
 * other status is reported with the server's error message.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.SdkConstants;
import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.utilities.StringUtils;

import java.util.HashMap;

class MarkCrsEvent extends VCWebServiceBase
{
	/**
	 * For camera CAM1 and customer 42 the path ends in customer/42/camera/CAM1/event/mark.
	 */
	private String _markCrsEventUrl = IVServerSettings.getInstance().getCrsUrl() + "customer/"
	                                  + IVCustomer.getInstance().getCustomerId()
	                                  + "/camera/" + "$CAMERA_ID" + "/event/mark";

	private final String _deviceId;
	/**
	 * These hold the encoded times, not the values the caller passed in.
	 */
	private final String _startTime;
	private final String _endTime;

	public MarkCrsEvent( String cameraSerialNumber, String startTime, String endTime)
	{
		_markCrsEventUrl = _markCrsEventUrl.replace("$CAMERA_ID", cameraSerialNumber);
		_deviceId=cameraSerialNumber;
		_startTime=StringUtils.encodeParam(startTime);
		_endTime=StringUtils.encodeParam(endTime);
	}
	
	@Override
	protected String getTag() {
		return "MarkCrsEvent";
	}

	@Override
	protected String getUrl() {
		return _markCrsEventUrl;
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
    protected HashMap<String, String> getQueryParams() 
	{
		HashMap<String,String> params = new HashMap<String,String>();
        params.put("startTime", _startTime);
        params.put("endTime", _endTime);
        return params;
    }
	
    @Override
    protected void parseResponse(int statusCode, String response)
    {
        try 
        {
        	MarkCrsEventResponse readObj = serializer.read(MarkCrsEventResponse.class, response,false);
            // A missing status makes equalsIgnoreCase throw, which the catch below reports as
            // ERROR_INVALID_XML.
            if (readObj.getStatus().equalsIgnoreCase("success"))
			{
            	CRSManagementService cms = CRSManagementService.getInstance();
            	cms.handleMarkCrsEventSuccess(_deviceId,_startTime, _endTime);
			}
            else {
            	// The HTTP status code is passed along with the server's own error message, so a
            	// reply with a status other than success ends here even when the request itself
            	// succeeded.
            	notifyError(statusCode, readObj.getError_message());
            }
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
        cms.handleMarkCrsEventFailure(_deviceId, _startTime, _endTime, errorcode, errormessage);
    }
	
}
