/*
 * Fetches the portal's subscription plans with a GET of "api/plan" and turns the JSON array into
 * IVInAppProducts for the subscription service. Parsing is all or nothing. If any plan lacks a
 * field or has the wrong shape, no list is delivered and failure -4 is reported instead.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.ArrayList;

/**
 * Fetches the subscription plans offered through the portal, a JSON array of
 * {"id","name","type","price_per_month","max_marked_events"}, as IVInAppProducts.
 */
class GetAllProducts extends VCWebServiceBase {

	private String _getAllProductsUrl;

	public GetAllProducts() {
		_getAllProductsUrl = IVServerSettings.getInstance().getPortalURL() + "api/plan";
	}

	@Override
	protected String getUrl() {
		return _getAllProductsUrl;
	}

	@Override
	protected void parseResponse(int status, String responseBody) {
		try {
			ArrayList<IVInAppProduct> products = new ArrayList<IVInAppProduct>();
			// getAsJsonArray throws when the top level is an object, so the reply must be a bare
			// array; an empty array yields an empty product list and still counts as success.
			JsonArray plans = new JsonParser().parse(responseBody).getAsJsonArray();
			for (JsonElement element : plans) {
				JsonObject plan = element.getAsJsonObject();
				IVInAppProduct product = new IVInAppProduct();
				// JsonObject.get returns null for a missing key, and calling getAsString on it
				// throws, so one incomplete plan fails the whole reply.
				product.setId(plan.get("id").getAsString());
				product.setName(plan.get("name").getAsString());
				product.setType(plan.get("type").getAsString());
				product.setPricePerMonth(plan.get("price_per_month").getAsString());
				// getAsInt accepts both 5 and "5"; text such as "five" throws
				// NumberFormatException and ends in the catch.
				product.setMaxNoOfMarkedEvents(plan.get("max_marked_events").getAsInt());
				products.add(product);
			}
			// Reached only once every plan has been converted, so listeners never see a partial
			// list.
			SubscriptionManagementService.getInstance().handleGetAllProductsSuccess(products);
		} catch (Exception e) {
			e.printStackTrace();
			notifyError(-4, "Invalid JSON Response");
		}
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		SubscriptionManagementService.getInstance().handleGetAllProductsFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		return 0;
	}

	@Override
	protected String getTag() {
		return "GetAllProducts";
	}

	@Override
	protected boolean isPortalType() {
		return true;
	}

	@Override
	protected boolean isXMLType() {
		return false;
	}
}
