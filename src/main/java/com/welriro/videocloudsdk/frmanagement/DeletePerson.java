/*
 * Deletes one person record for the current customer at the facial recognition service and reports
 * the result, keyed by person id, to FRManagementService. The URL is fixed at construction, using
 * the customer id held at that moment.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class DeletePerson extends VCWebServiceBase {
	
	private String _deletePersonUrl;
	private String _personId;
	
	/**
	 * This API is used to delete a person.
	 */
	public DeletePerson(String personId) {
		super();
		_deletePersonUrl = IVServerSettings.getInstance().getFRUrl() + "/frs/customer/" + IVCustomer.getInstance().getCustomerId()
				+ "/person/$PERSONID";
		// For example, person p1 gives .../frs/customer/<customer id>/person/p1.
		_deletePersonUrl = _deletePersonUrl.replace("$PERSONID", personId);
		_personId = personId;
	}
	
	@Override
	protected String getUrl() {
		return _deletePersonUrl;
	}	

	@Override
	protected void parseResponse(int statusCode, String response) {
		// The reply body is not parsed, and the callback receives the id passed to the
		// constructor.
		FRManagementService.getInstance().handleDeletePersonSuccess(_personId);		
	}

	@Override
	protected void notifyError(int statusCode, String errorMessage) {
		FRManagementService.getInstance().handleDeletePersonFailure(_personId, statusCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		return 3;
	}

	

	@Override
	protected String getTag() {
		return "DeletePerson";
	}

	@Override
	protected boolean isXMLType() {
		return false;
	}
}
