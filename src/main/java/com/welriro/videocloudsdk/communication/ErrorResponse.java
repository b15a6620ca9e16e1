package com.welriro.videocloudsdk.communication;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Error body of the cloud's XML services: {@code <error><message>...</message></error>}. Other
 * elements are ignored. Also the "result" object of ErrorResponseWrapper for JSON services.
 */
@Root(name = "error", strict = false)
public class ErrorResponse {

	@Element(name = "message", required = false)
	private String message;

	public String getMessage() {
		return message;
	}
}
