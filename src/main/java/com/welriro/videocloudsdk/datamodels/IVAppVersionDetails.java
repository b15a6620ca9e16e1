package com.welriro.videocloudsdk.datamodels;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The latest app version as published in the app version file:
 * {@code <appVersion><version>103</version><requirement>optional</requirement></appVersion>}.
 * The version is the version code; the requirement is "optional" or "mandatory".
 */
@Root(name = "appVersion", strict = false)
public class IVAppVersionDetails {

	@Element(name = "version", required = false)
	private String _version;

	@Element(name = "requirement", required = false)
	private String _requirement;

	public String getVersion() {
		return _version;
	}

	public String getRequirement() {
		return _requirement;
	}
}
