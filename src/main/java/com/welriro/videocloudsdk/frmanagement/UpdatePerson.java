/*
 * Updates a person's name, title and contact metadata at the facial recognition service. It reuses
 * AddPersonRequest as the body shape and AddPersonResponse for parsing. The URL and the JSON body
 * are both built once in the constructor, and the outcome goes to FRManagementService.
 */
package com.welriro.videocloudsdk.frmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class UpdatePerson extends VCWebServiceBase {
	
	private String _updatePersonUrl;
	private String _updatePersonData;
	private String _personId;
	
	/**
	 * This API is used to update the person's information.
	 *
	 */
	public UpdatePerson(String personId, String name, String title, 
						String department, String location, String phone, 
						String email, String notes) {
		super();
		_updatePersonUrl = IVServerSettings.getInstance().getFRUrl() + "/frs/customer/" + IVCustomer.getInstance().getCustomerId()
				+ "/person/$PERSONID";
		// For example, person p1 gives .../frs/customer/<customer id>/person/p1.
		_updatePersonUrl = _updatePersonUrl.replace("$PERSONID", personId);
		
		// Null or empty values are sent as empty strings.
		if(TextUtils.isEmpty(name)) 
			name = "";
		
		if(TextUtils.isEmpty(title)) 
			title = "";
		
		if(TextUtils.isEmpty(department)) 
			department = "";
		
		if(TextUtils.isEmpty(location)) 
			location = "";
		
		if(TextUtils.isEmpty(email)) 
			email = "";
		
		if(TextUtils.isEmpty(phone)) 
			phone = "";
		
		if(TextUtils.isEmpty(notes)) 
			notes = "";
		
		
		// Metadata takes its values in the order department, email, location, phone, notes, which
		// differs from this constructor's parameter order, so the two must be kept matched when
		// editing.
		AddPersonRequest.Metadata metadata = new AddPersonRequest.Metadata(department, email, location, 
				phone,  notes);
		
		AddPersonRequest addPersonRequest = new AddPersonRequest(name, title, metadata);

		// The body is serialized once here; getRequestBody returns this same string on every call.
		_updatePersonData = getJsonFromObject(addPersonRequest);
		
		_personId = personId;
	}
	
	@Override
	protected String getRequestBody() {
		return _updatePersonData;
	}
	
	@Override
	protected String getUrl() {
		return _updatePersonUrl;
	}	

	@Override
	protected void parseResponse(int statusCode, String response) {
		AddPersonResponse addPersonResponse = (AddPersonResponse) jsonToObject(response, AddPersonResponse.class);
		// On success, the id reported comes from the server's reply. On failure, the id given to
		// the constructor is reported instead.
		String personId = addPersonResponse.getResult().getMessage().getPersonId();
		FRManagementService.getInstance().handleUpdatePersonSuccess(personId);		
	}
	
	@Override
	protected void notifyError(int statusCode, String errorMessage) {
		FRManagementService.getInstance().handleUpdatePersonFailure(statusCode, errorMessage, _personId);
	}
	
	@Override
	protected int getMethod() {
		return 2;
	}
	
	@Override
	protected String getTag() {
		return "UpdatePerson";
	}
	
	@Override
	protected boolean isXMLType() {
		return false;
	}
}
