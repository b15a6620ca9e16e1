/*
 * Asks the recording service which time ranges of a camera hold recorded video between a start and
 * an end time. The URL is fixed at construction; the raw times are kept and only encoded when
 * getQueryParams builds the request. parseResponse converts each returned range into an
 * IVTimelineRecord and passes the list to handleTimelineSuccess. An empty or missing range list, a
 * parse error or a request error all go to handleTimelineFailure with the original, unencoded
 * times.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.SdkConstants;
import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVTimelineRecord;
import com.welriro.videocloudsdk.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class GetTimeLine extends VCWebServiceBase
{
	/**
	 * $CAMERA_ID is the only placeholder; the customer id is read when the instance is created.
	 */
	private String _getTimelineUrl = IVServerSettings.getInstance().getCrsUrl()
                                     +"customer/"
                                     + IVCustomer.getInstance().getCustomerId()
                                     + "/camera/" + "$CAMERA_ID" +"/timeline";

	private final String _deviceId;
	/**
	 * Kept unencoded so the service callbacks receive the times the caller passed in.
	 */
	private final String _startTime;
	private final String _endTime;
	
	public GetTimeLine( String cameraSerialNumber, String startTime, String endTime)
	{
		_getTimelineUrl = _getTimelineUrl.replace("$CAMERA_ID", cameraSerialNumber);
		_deviceId=cameraSerialNumber;
		_startTime=startTime;
		_endTime=endTime;
	}
	
	@Override
	protected String getTag() {
		return "GetTimeLine";
	}

	@Override
	protected String getUrl() {
		return _getTimelineUrl;
	}

	@Override
	protected int getMethod() {
		// GET
		return 0;
	}

	@Override
    protected HashMap<String, String> getRequestHeaders() 
	{
        headers = new HashMap<String, String>();
        headers = super.getRequestHeaders();
        return headers;
    }
	
	@Override
    protected HashMap<String, String> getQueryParams() 
	{
		HashMap<String,String> params = new HashMap<>();
        params.put("startTime",StringUtils.encodeParam(_startTime));
        params.put("endTime",StringUtils.encodeParam(_endTime));
        return params;
    }
	
    @Override
    protected void parseResponse(int statusCode, String response)
    {
        try 
        {
        	GetTimeLineResponse readObj = serializer.read(GetTimeLineResponse.class, response,false);
        	ArrayList<GetTimeLineResponse.Range> record = readObj.getRanges();
        	// An empty or missing range list counts as a failure and is reported with the HTTP
        	// status code and a no-video message; for example, two ranges give a list of two
        	// records, while zero ranges give a failure.
        	if (record != null && record.size() > 0)
        	{
            	ArrayList<IVTimelineRecord> recordAvailable=new ArrayList<IVTimelineRecord>();
            	
            	Iterator<GetTimeLineResponse.Range> j = record.iterator();
                while(j.hasNext())
                {
                	GetTimeLineResponse.Range r=j.next();
                	// The records keep the order of the ranges in the response.
                	recordAvailable.add(new IVTimelineRecord(r.getStartTime(),r.getEndTime()));
                }
            	
            	CRSManagementService cms = CRSManagementService.getInstance();
            	cms.handleTimelineSuccess(_deviceId,_startTime, _endTime,recordAvailable);
        	}
        	else {
        		notifyError(statusCode, "No video in the given time range");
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
        cms.handleTimelineFailure(_deviceId, _startTime, _endTime, errorcode, errormessage);
    }
	
}
