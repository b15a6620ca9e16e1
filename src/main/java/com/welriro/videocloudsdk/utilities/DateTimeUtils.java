package com.welriro.videocloudsdk.utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats of the SDK's requests.
 */
public class DateTimeUtils {

	/** HTTP date (RFC 1123) in GMT, e.g. "Tue, 04 Mar 2025 10:15:30 GMT". */
	public static final String WEBSERVICE_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";

	/**
	 * The current time for the date header of web service and web socket requests. The same
	 * string salts the hashed credential headers, so the server must read it from that header.
	 */
	public static String getFormattedDateForWebservices() {
		SimpleDateFormat format = new SimpleDateFormat(WEBSERVICE_DATE_FORMAT, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date());
	}
}
