package com.welriro.videocloudsdk.datamodels;

/**
 * Kind of user a request is made for, sent as the "userType" query value.
 */
public enum IVUserType {
	/** A customer a camera owner has shared a camera with. */
	SHAREDUSER;

	/** The query form of the type, e.g. "shareduser". */
	public static String getStringForm(IVUserType userType) {
		return userType.name().toLowerCase();
	}
}
