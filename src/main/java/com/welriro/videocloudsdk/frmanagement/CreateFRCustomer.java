/*
 * Registers the current customer's id with the facial recognition service and reports the outcome
 * to the FRManagementService singleton. The constructor builds both the URL and the JSON body
 * once, from the FR base URL in IVServerSettings and the customer id in IVCustomer, so both
 * singletons must hold their values before an instance is created.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class CreateFRCustomer extends VCWebServiceBase {

	private String _createFRCustomerUrl;
	private String _createFRCustomerData;
	
	/**
	 * This API will create the customer's id in facial recognition service.
	 */
	public CreateFRCustomer() {
		super();
		_createFRCustomerUrl = IVServerSettings.getInstance().getFRUrl() + "/frs/customer";
		_createFRCustomerData = "{\"customerId\": \"CUSTOMER-ID\"}";
		// The id is put into the JSON text as is by string replacement; for example, customer id
		// abc gives {"customerId": "abc"}.
		_createFRCustomerData = _createFRCustomerData.replace("CUSTOMER-ID", IVCustomer.getInstance().getCustomerId());
	}
	
	
	@Override
	protected String getUrl() {
		return _createFRCustomerUrl;
	}

	@Override
	protected String getRequestBody(){
		return _createFRCustomerData;
	}
	
	
	@Override
	protected void parseResponse(int statusCode, String response) {
		// The response body is not read, so any successful reply counts as success.
		FRManagementService.getInstance().handleCreateFRCustomerSuccess();
	}

	@Override
	protected void notifyError(int statusCode, String errorMessage) {
		if (statusCode == 409) //409 - already exists. So send this as success. No need to create customerId again
		{
			FRManagementService.getInstance().handleCreateFRCustomerSuccess();
		}
		else
		{
			FRManagementService.getInstance().handleCreateFRCustomerFailure(statusCode, errorMessage);
		}
	}
	

	@Override
	protected int getMethod() {
		return 1;
	}

	@Override
	protected String getTag() {
		return "CreateFRCustomer";
	}

	@Override
	protected boolean isXMLType() {
		return false;
	}

}
