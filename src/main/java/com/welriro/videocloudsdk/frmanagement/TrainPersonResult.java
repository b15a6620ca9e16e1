/*
 * Fetches the result of a facial recognition job from the FR base URL's /results path, sending the
 * job id and a timeout as query parameters. The reply is parsed either as an array of training
 * results or, when the detection flag is set, as an array of detection results. Outcomes go to
 * FRManagementService. Responses that cannot be parsed are turned into notifyError calls with code
 * -4, so the failure handler receives both server errors and unreadable replies.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;
import java.util.HashMap;

class TrainPersonResult extends VCWebServiceBase {

	private String _trainPersonResultUrl;
	private String _jobId;
	private String _personId;
	/**
	 * Left false by the two-argument constructor, which selects training-result parsing.
	 */
	private boolean _isDetection;
	
	/**
	 * This API is used to fetch the result of a facial recognition job.
	 */
	public TrainPersonResult(String personId, String jobId) {
		super();
		_trainPersonResultUrl = IVServerSettings.getInstance().getFRUrl() + "/results";
		_jobId = jobId;
		_personId = personId;
	}
	
	/**
	 * This API is used to fetch the result of a facial recognition job,
	 * parsed as a detection result when isDetection is true.
	 */
	public TrainPersonResult(String personId, String jobId, boolean isDetection) {
		// This constructor differs from the first only in logging a debug line and setting the
		// detection flag.
		super();
		
		VCLog.debug("GENERAL", "Recognition:Calling TrainPersonResult");
		
		_trainPersonResultUrl = IVServerSettings.getInstance().getFRUrl() + "/results";
		_jobId = jobId;
		_personId = personId;
		_isDetection = isDetection;
	}
	
	@Override
	protected HashMap<String, String> getQueryParams() {
		HashMap<String, String> queryParams;
		// A new map is built on every call; for example, job j1 yields jobid=j1 and timeout=50,
		// with the timeout sent as text.
		queryParams = new HashMap<String, String>();
		
		queryParams.put("jobid", _jobId);
		queryParams.put("timeout", "50");
		
		return queryParams;
	}
	
	@Override
	protected String getUrl() {
		return _trainPersonResultUrl;
	}

	@Override
	protected void parseResponse(int statusCode, String response) {
		
		
		VCLog.debug("GENERAL", "check TrainPersonResult reponse-> " + response);
		
		// The flag picks between the two response formats.
		if (!_isDetection)
		{
			try
			{
				TrainPersonResultResponse[] trainPersonResultResponses = (TrainPersonResultResponse[]) jsonToObject(response, TrainPersonResultResponse[].class);
				
				// A null parse result is reported as an invalid response rather than as success.
				if (trainPersonResultResponses != null)
				{
					boolean isFinished = false;
					// An empty array is still reported as success, with isFinished false and a
					// null face list.
					if (trainPersonResultResponses.length > 0)
					{
						TrainPersonResultResponse trainPersonResultResponse = trainPersonResultResponses[0];
						isFinished = trainPersonResultResponse.getFinished();
						TrainPersonResultResponse.Message message = trainPersonResultResponse.getResult().getMessage();
						// Only the first array element is read, and its face details are copied
						// into a new ArrayList before being passed on.
						FRManagementService.getInstance().handleTrainPersonResultSuccess(_personId, _jobId, isFinished, new ArrayList<>(message.getFaceDetails()));
					}
					else
					{
						FRManagementService.getInstance().handleTrainPersonResultSuccess(_personId, _jobId, isFinished, null);
					}
				}
				else
				{
				  notifyError(-4, "Invalid response");
				}
			}
			catch(Exception ex)
			{
			  // Any exception while parsing or reading the result, including a missing result or
			  // message, ends up as code -4.
			  notifyError(-4, "Invalid response");
			}
		}
		else
		{
			try
			{
				TrainPersonResultDetectionResponse[] trainPersonResultDetectionResponses = (TrainPersonResultDetectionResponse[]) jsonToObject(response, TrainPersonResultDetectionResponse[].class);
				// The array is indexed before any null check, so a null or empty array throws and
				// is handled by the catch below. The check that follows covers a null first
				// element.
				TrainPersonResultDetectionResponse trainPersonResultDetectionResponse = trainPersonResultDetectionResponses[0];
				
				if (trainPersonResultDetectionResponse != null)
				{
					boolean isFinished = false;
					// If reading the flag throws, the exception is printed and the result is still
					// reported with isFinished false.
					try {
						isFinished = trainPersonResultDetectionResponse.getFinished();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The whole first detection response is passed on, not just its message.
					FRManagementService.getInstance().handleDetectionPersonResultSuccess(_personId, _jobId, isFinished, trainPersonResultDetectionResponses[0]);
				}
				else
				{
					notifyError(-4, "Invalid response");
				}
			}
			catch(Exception ex)
			{
			  ex.printStackTrace();
			  notifyError(-4, "Invalid response");
			}
		}
		
		
	}

	@Override
	protected void notifyError(int statusCode, String errorMessage) {
		VCLog.debug("GENERAL", " check TrainPersonResult notifyError reponse-> " + errorMessage);
		// Server errors and the -4 parse failures from above both arrive here and are reported
		// with the person and job ids.
		FRManagementService.getInstance().handleTrainPersonResultFailure(_personId, _jobId, statusCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		return 0;
	}

	@Override
	protected String getTag() {
		return "TrainPersonResult";
	}

	@Override
	protected boolean isXMLType() {
		return false;
	}

}
