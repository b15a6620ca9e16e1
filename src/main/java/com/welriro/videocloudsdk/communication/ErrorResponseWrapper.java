package com.welriro.videocloudsdk.communication;

/**
 * Error body of the cloud's JSON services: {"result":{"message":"..."}}, read with gson.
 */
public class ErrorResponseWrapper {

	private ErrorResponse result;

	public ErrorResponse getResult() {
		return result;
	}
}
