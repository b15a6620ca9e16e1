/*
 * Deletes one face from one unknown-face group of the current customer at the facial recognition
 * service. Both values are substituted into a URL built once at construction. Success and failure
 * are passed to FRManagementService together with the group and face ids.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class DeleteUnknownFace extends VCWebServiceBase {
	
	private String _deleteUnknownFace;
	/**
	 * Although it is not read when building the URL, this field is passed to both callbacks.
	 */
	private int     _groupId; // Not used for querying or construction purpose
	private String _faceId; // Not used for querying or construction purpose
	
	/**
	 * This API is used to delete an unknown face from an unknown group.
	 *
	 */
	public DeleteUnknownFace(int groupId, String faceId) {
		super();
		_deleteUnknownFace = IVServerSettings.getInstance().getFRUrl() + "/frs/customer/" + IVCustomer.getInstance().getCustomerId()
				+ "/unknownFaces/$GROUPID" + "/face/$FACEID";
		// The int group id is written as decimal text; for example, group 4 and face f2 give
		// .../unknownFaces/4/face/f2.
		_deleteUnknownFace = _deleteUnknownFace.replace("$GROUPID", String.valueOf(groupId));
		_deleteUnknownFace= _deleteUnknownFace.replace("$FACEID", faceId);
		_groupId = groupId;
		_faceId = faceId;
	}
	
	@Override
	protected String getUrl() {
		return _deleteUnknownFace;
	}	

	@Override
	protected void parseResponse(int statusCode, String response) {
		// The response body is not read.
		FRManagementService.getInstance().handleDeleteUnknownFaceSuccess(_groupId, _faceId);		
	}

	@Override
	protected void notifyError(int statusCode, String errorMessage) {
		FRManagementService.getInstance().handleDeleteUnknownFaceFailure(_groupId, _faceId, statusCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		return 3;
	}

	

	@Override
	protected String getTag() {
		return "DeleteUnknownFace";
	}

	@Override
	protected boolean isXMLType() {
		return false;
	}
}
