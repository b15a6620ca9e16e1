/*
 * Reads a camera's subscription from the portal as JSON and reduces it to an expiry date string, a
 * migrated flag and a plan name for SubscriptionManagementService. Every field is optional: a
 * missing "subscription" object, "metadata" object or key leaves the matching default of an empty
 * string or false, and the success handler is still called. A malformed body or a value of the
 * wrong JSON type lands in the failure handler with code -4, and that path carries no camera id.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GetSubscriptionDetailsForDeviceFromPortal extends VCWebServiceBase {

	private String getSubscriptionDetailsUrl;
	private String cameraId;

	public GetSubscriptionDetailsForDeviceFromPortal(String cameraId) {
		String tempUrl = IVServerSettings.getInstance()
				.getPortalURL() + "api/customer/" + IVCustomer.getInstance().getCustomerId() +"/device/CAMERA_ID/subscription";
		this.cameraId = cameraId;
		getSubscriptionDetailsUrl = tempUrl.replace("CAMERA_ID", cameraId);
	}

	@Override
	protected String getUrl() {
		return getSubscriptionDetailsUrl;
	}

	@Override
	protected int getMethod() {
		return 0;
	}

	@Override
	protected void parseResponse(int status, String responseBody) {
		try{
			VCLog.debug("WEBSERVICES", "GetSubscriptionDetailsForDeviceFromPortal parseResponse response\n"+responseBody);
			long expiryDateInSeconds;
			JsonObject subscriptionObj = null;
			// The cast requires the top level to be a JSON object, so an array there throws
			// ClassCastException and goes to the failure path.
			JsonElement subscriptionElem = ((JsonObject)new JsonParser().parse(responseBody)).get("subscription");
			
			if(subscriptionElem != null && subscriptionElem.isJsonObject())
				subscriptionObj = subscriptionElem.getAsJsonObject();
			
			String expiryDate = "";
			boolean isMigrated = false;
			String planName = "";
			
			if(subscriptionObj != null){
				
				if(subscriptionObj.has("current_period_end")) {
					expiryDateInSeconds = subscriptionObj.get("current_period_end").getAsLong();
					
					// The period end is in seconds, and multiplying by 1000 as a long gives
					// milliseconds, so 1,000 seconds becomes 1,000,000 ms. The date is then
					// formatted as month/day/year in the device's default time zone and locale.
					Date date = new Date(expiryDateInSeconds * 1000);
					
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					expiryDate = sdf.format(date);
					
				}
				
				// Returns null when "metadata" is absent, but throws when it is present and not an
				// object.
				JsonObject metadataObj = subscriptionObj.getAsJsonObject("metadata");
				
				if(metadataObj != null){
					if(metadataObj.has("upgrade"))
						isMigrated = metadataObj.get("upgrade").getAsBoolean();
					
					if(metadataObj.has("plan_name"))
						planName = metadataObj.get("plan_name").getAsString();	
				}
			}
			
			SubscriptionManagementService.getInstance().handleGetSubscriptionDetailsForDeviceFromPortalSuccess(cameraId,expiryDate,isMigrated,planName);

		} catch (Exception e) {
			e.printStackTrace();
			notifyError(-4, "Invalid JSON Response");
		}
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		VCLog.error("WEBSERVICES", "GetSubscriptionDetailsForDeviceFromPortal notifyError errorCode "+ errorCode+" errorMessage "+errorMessage);
		SubscriptionManagementService.getInstance().handleGetSubscriptionDetailsForDeviceFromPortalFailed(errorCode, errorMessage);

	}

	@Override
	protected String getTag() {
		return "GetSubscriptionDetailsForDeviceFromPortal";
	}

	@Override
	protected boolean isPortalType() {
		return true;
	}


}
