/*
 * Deletes one face of one person at the facial recognition service. Both ids go into the URL path
 * under the current customer, and no request body is sent. The same two ids are handed back to
 * FRManagementService on success and on failure.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class DeleteFace extends VCWebServiceBase {

	private String _deleteFaceUrl;
	private String _personId;
	private String _faceId;
	
	public DeleteFace(String personId, String faceId){
		super();
		_deleteFaceUrl = IVServerSettings.getInstance().getFRUrl() 
				+ "/frs/customer/" + IVCustomer.getInstance().getCustomerId() + "/person/$PERSONID/face/$FACEID";
		// For example, person p1 and face f9 give .../person/p1/face/f9. The ids are also kept in
		// fields because both callbacks report them.
		_deleteFaceUrl = _deleteFaceUrl.replace("$PERSONID", personId);
		_deleteFaceUrl = _deleteFaceUrl.replace("$FACEID", faceId);
		_personId = personId;
		_faceId = faceId;
	}
	
	@Override
	protected String getUrl() {
		return _deleteFaceUrl;
	}

	@Override
	protected void parseResponse(int statusCode, String response) {
		// The response body is ignored; reaching this method is treated as success.
		FRManagementService.getInstance().handleDeleteFaceSuccess(_personId, _faceId);		
	}

	@Override
	protected void notifyError(int statusCode, String errorMessage) {
		FRManagementService.getInstance().handleDeleteFaceFailure(_personId, _faceId, statusCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		return 3;
	}

	

	@Override
	protected String getTag() {
		return "DeleteFace";
	}

	@Override
	protected boolean isXMLType() {
		return false;
	}

}
