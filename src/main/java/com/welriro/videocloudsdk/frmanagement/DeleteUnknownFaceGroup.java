/*
 * Deletes either one unknown-face group or, for a group id of zero or less, every unknown-face
 * group of the current customer. The choice is made once in the constructor by shaping the URL,
 * and the stored group id later selects which FRManagementService callbacks receive the result.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

public class DeleteUnknownFaceGroup extends VCWebServiceBase {
	
	private String _deleteUnknownFaceGroupUrl;
	/**
	 * This field stays 0 when the constructor gets an id of 0 or less, which is what the > 0
	 * checks in the callbacks rely on.
	 */
	private int     _groupId; // Not used for querying or construction purpose
	
	/**
	 * This API is used to delete a particular unknown group.
	 *
	 */
	public DeleteUnknownFaceGroup(int groupId) {
		//call the parent constructor
		super();
		_deleteUnknownFaceGroupUrl = IVServerSettings.getInstance().getFRUrl() + "/frs/customer/" + IVCustomer.getInstance().getCustomerId()
				+ "/unknownFaces/$GROUPID";
				
		//Delete a particular group 
		if(groupId > 0)
		{
			_deleteUnknownFaceGroupUrl= _deleteUnknownFaceGroupUrl.replace("$GROUPID", String.valueOf(groupId));
			_groupId = groupId;
		}
		else
		{
			//Delete all the groups
			_deleteUnknownFaceGroupUrl= _deleteUnknownFaceGroupUrl.replace("/$GROUPID", "");
		}
		
	}
	
	@Override
	protected String getUrl() {
		return _deleteUnknownFaceGroupUrl;
	}	

	@Override
	protected void parseResponse(int statusCode, String response) {
		// A positive stored id means a single group was targeted; otherwise the delete-all
		// callback is used. The response body is not read in either case.
		if (_groupId > 0) {
			FRManagementService.getInstance().handleDeleteUnknownFaceGroupSuccess(_groupId);		
		}
		else {
			FRManagementService.getInstance().handleDeleteAllUnknownFaceGroupsSuccess();
		}
	}

	@Override
	protected void notifyError(int statusCode, String errorMessage) {
		// The error is routed the same way as success, so failures of a single-group delete and a
		// delete-all reach separate handlers.
		if (_groupId > 0) {
			FRManagementService.getInstance().handleDeleteUnknownFaceGroupFailure(_groupId, statusCode, errorMessage);
		}
		else {
			FRManagementService.getInstance().handleDeleteAllUnknownFaceGroupsFailure(statusCode, errorMessage);
		}
	}

	@Override
	protected int getMethod() {
		return 3;
	}

	@Override
	protected String getTag() {
		return "DeleteUnknownFaceGroup";
	}

	@Override
	protected boolean isXMLType() {
		return false;
	}
}
