package com.welriro.videocloudsdk.utilities;

import android.text.TextUtils;

import java.net.URLEncoder;

/**
 * String helpers for request URLs.
 */
public class StringUtils {

	/**
	 * URL-encodes (UTF-8, form encoding) a value for a URL query or path, since
	 * VCWebServiceBase joins query values as given. For example "2024-05-01 10:00:00" becomes
	 * "2024-05-01+10%3A00%3A00" and "a@b.com" becomes "a%40b.com". A null or empty value is
	 * returned as it is, so prepareQueryParams still drops it.
	 */
	public static String encodeParam(String value) {
		if (TextUtils.isEmpty(value)) {
			return value;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			// UTF-8 is always supported
			throw new IllegalStateException(e);
		}
	}
}
