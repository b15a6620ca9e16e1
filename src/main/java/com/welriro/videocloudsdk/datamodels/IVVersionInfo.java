package com.welriro.videocloudsdk.datamodels;

/**
 * Version details of the SDK, as returned by IVVideoCloudSdk.getVersionInfo().
 */
public class IVVersionInfo {

	private String _sdkVersion;

	public String getSdkVersion() {
		return _sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		_sdkVersion = sdkVersion;
	}
}
