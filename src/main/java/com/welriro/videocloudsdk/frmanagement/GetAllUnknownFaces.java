/*
 * Fetches unknown faces, either for one group or, when the group id is zero or less, for every
 * group of the current customer. The constructor fixes the URL. The stored group id then decides
 * whether the parsed list or a single group is handed to FRManagementService, and which failure
 * callback is used.
 */
package com.welriro.videocloudsdk.frmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVUnknownGroup;

import java.util.ArrayList;

class GetAllUnknownFaces extends VCWebServiceBase {
	
	private String _getAllUnknownFacesUrl;
	private int     _groupId;
	
	/**
	 * This API is used to get the unknown faces, either of one group or of all groups.
	 *
	 */
	public GetAllUnknownFaces(int groupId) {
		super();
		_getAllUnknownFacesUrl = IVServerSettings.getInstance().getFRUrl() + "/frs/customer/" + IVCustomer.getInstance().getCustomerId() + "/unknownFaces/$groupId";
		
		// For example, 7 gives .../unknownFaces/7, while 0 or -1 removes "/$groupId" and gives
		// .../unknownFaces.
		if(groupId > 0)
		{
			//Get images for a particular groupId
			_getAllUnknownFacesUrl = _getAllUnknownFacesUrl.replace("$groupId", String.valueOf(groupId));
		}
		else
		{
			//Get all groups
			_getAllUnknownFacesUrl = _getAllUnknownFacesUrl.replace("/$groupId", "");
		}
		// The id is stored even when it is 0 or less, so both parseResponse and notifyError can
		// tell the two modes apart.
		_groupId = groupId;
	}
	
	@Override
	protected String getUrl() {
		return _getAllUnknownFacesUrl;
	}	

	@Override
	protected int getMethod() {
		return 0;
	}

	@Override
	protected void parseResponse(int statusCode, String response) {
		// The JSON reply is parsed into GetAllUnknownFacesResponse, and the group list is reached
		// through result, then message, then unknownFaces.
		GetAllUnknownFacesResponse getAllUnknownFacesResponse = (GetAllUnknownFacesResponse) jsonToObject(response, GetAllUnknownFacesResponse.class);
		ArrayList<IVUnknownGroup> unknownGroups = getAllUnknownFacesResponse.getResult().getMessage().getUnknownFaces();
		
		if(_groupId > 0)
		{
			// In single-group mode only the first element of the returned list is passed on, as
			// one group.
			FRManagementService.getInstance().handleGetAllUnknownFacesForGroupIdSuccess(unknownGroups.get(0));
		}
		else
		{
			FRManagementService.getInstance().handleGetAllUnknownFacesSuccess(unknownGroups);
		}
		
	}


	@Override
	protected void notifyError(int statusCode, String errorMessage) {
		if (_groupId > 0) {
			FRManagementService.getInstance().handleGetAllUnknownFacesForGroupIdFailure(statusCode, errorMessage, _groupId);
		}
		else {
			// In all-groups mode the failure callback gets no group id.
			FRManagementService.getInstance().handleGetAllUnknownFacesFailure(statusCode, errorMessage);
		}
		
	}

	@Override
	protected String getTag() {
		return "GetAllUnknownFaces";
	}

	@Override
	protected boolean isXMLType() {
		return false;
	}

}
