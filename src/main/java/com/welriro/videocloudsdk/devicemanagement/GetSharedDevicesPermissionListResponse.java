package com.welriro.videocloudsdk.devicemanagement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Response of {@code GetSharedDevicePermissionList}: the permissions that the device's owner gave
 * to this customer, as one comma separated value, e.g.
 * {@code <devicePermissions><permissions>live, playback</permissions></devicePermissions>}.
 */
@Root(name = "devicePermissions", strict = false)
class GetSharedDevicesPermissionListResponse {

    @Element(name = "permissions", required = false)
    private String permissions;

    public String getPermissions() {
        return permissions;
    }
}
