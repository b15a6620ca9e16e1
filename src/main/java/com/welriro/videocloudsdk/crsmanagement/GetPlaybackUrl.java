/*
 * Builds a GET request for a camera's playback URL over a time window and hands the result to
 * CRSManagementService. The constructor fills the CUSTOMER_ID and CAMERA_ID placeholders in the
 * base URL and encodes the start and end times with StringUtils.encodeParam; the base class then
 * reads the URL, method, headers and query parameters from the overrides. A parsed response goes
 * to handleGetPlaybackUrlSuccess, while parse errors and request errors both end in
 * handleGetPlaybackUrlFailed with the device and event ids.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.SdkConstants;
import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.utilities.StringUtils;

import java.util.HashMap;

class GetPlaybackUrl extends VCWebServiceBase
{
	/**
	 * The placeholders are replaced in the constructor; for camera CAM1 and customer 42 the path
	 * ends in customer/42/camera/CAM1/playback.
	 */
	private String _getPlaybackUrl = IVServerSettings.getInstance().getCrsUrl()+
                                     "customer/" +
                                     "CUSTOMER_ID/" +
			                         "camera/" + 
                                     "CAMERA_ID" +
			                         "/playback";
	
	/**
	 * Not sent to the server; only carried back to the service callbacks so the caller can match
	 * the result.
	 */
	private String _eventId=null;
	private String _deviceId=null;
	private String startTime;
	private String endTime;
	private String streamType;

	public GetPlaybackUrl(String cameraSerialNumber, String startTime, String endTime,
			              String eventId, String stream)
	{
        // The times are encoded once here and stored already encoded, so getQueryParams sends them
        // unchanged.
        String base64encodedStartTime = StringUtils.encodeParam(startTime);
        String base64encodedEndTime = StringUtils.encodeParam(endTime);

		_eventId=eventId;
		_deviceId=cameraSerialNumber;
		_getPlaybackUrl = _getPlaybackUrl.replace("CAMERA_ID", cameraSerialNumber);
        _getPlaybackUrl = _getPlaybackUrl.replace("CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
		this.startTime = base64encodedStartTime;
		this.endTime = base64encodedEndTime;
		this.streamType = stream;
	}
	
	@Override
	protected String getTag() {
		return "GetPlaybackUrl";
	}

	@Override
	protected String getUrl() {
		return _getPlaybackUrl;
	}

	@Override
	protected int getMethod() {
		// GET
		return 0;
	}
	
	@Override
	protected HashMap<String, String> getQueryParams() {
        HashMap<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("startTime",startTime);
        queryParams.put("endTime",endTime);
        // streamType is sent exactly as passed to the constructor, without encoding.
        queryParams.put("streamType",streamType);
        return queryParams;
	}
	
	@Override
    protected HashMap<String, String> getRequestHeaders() 
	{
        // Returns the headers from the base class, kept in the inherited headers field.
        headers = new HashMap<String, String>();
        headers = super.getRequestHeaders();
        return headers;
    }
	
    @Override
    protected void parseResponse(int statusCode, String response)
    {
        // Parse response and retrieve Playback Url here.
        try {
            // Any exception while reading the body, including a null response object, is reported
            // as ERROR_INVALID_XML.
            GetPlaybackUrlResponse readObj = serializer.read(GetPlaybackUrlResponse.class, response,false);
            CRSManagementService cms = CRSManagementService.getInstance();

            cms.handleGetPlaybackUrlSuccess(_deviceId, _eventId, readObj.getPlayback_url());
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
        // Every failure reported through this override, including parse errors from parseResponse,
        // reaches the service with the same device and event ids.
        cms.handleGetPlaybackUrlFailed(_deviceId,_eventId, errorcode, errormessage);
    }
	
}
