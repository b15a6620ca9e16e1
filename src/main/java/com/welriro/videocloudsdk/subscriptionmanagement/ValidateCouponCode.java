/*
 * Checks a coupon code against the portal for the current customer and passes the parsed JSON
 * reply to SubscriptionManagementService. A reply Gson cannot read is reported with code -4
 * through the same failure handler as a network error.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.google.gson.Gson;
import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class ValidateCouponCode extends VCWebServiceBase {

	private String _validateCouponUrl;
	

	public ValidateCouponCode(String couponCode){
		String tempUrl = IVServerSettings.getInstance().getPortalURL()
				+ "api/customer/" + IVCustomer.getInstance().getCustomerId()
				+ "/coupon/COUPON_CODE";
		// The coupon code is percent-encoded before it is inserted into the path.
		String encodedCouponCode;
		try {
			// URLEncoder follows form encoding and turns spaces into "+", so those are swapped for
			// "%20" to suit a path segment. A literal "+" in the code was already encoded as "%2B"
			// and is not touched, so "SAVE 10+" becomes "SAVE%2010%2B".
			encodedCouponCode = URLEncoder.encode(couponCode, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this exception only satisfies the checked signature.
			throw new IllegalStateException(e);
		}
		tempUrl = tempUrl.replace("COUPON_CODE", encodedCouponCode); 
		_validateCouponUrl = tempUrl;
	}

	@Override
	protected String getUrl() {
		return _validateCouponUrl;
	}

	@Override
	protected int getMethod() {
		return 0;
	}

	@Override
	protected void parseResponse(int status, String responseBody) {
		try {
			ValidateCouponCodeResponse _response = new Gson().fromJson(
					responseBody, ValidateCouponCodeResponse.class);
			SubscriptionManagementService.getInstance()
					.handleValidateCouponSuccess(_response);
		} catch (Exception e) {
			notifyError(-4, "Invalid XML Response");
			e.printStackTrace();
		}
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		SubscriptionManagementService
		.getInstance()
		.handleValidateCouponFailure(errorCode, errorMessage);
	}

	@Override
	protected String getTag() {
		return "ValidateCouponCode";
	}

	@Override
	protected boolean isPortalType() {
		return true;
	}
}
