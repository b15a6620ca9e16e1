/*
 * Simple XML binding with a non-strict root, so unknown elements are skipped; the token element is
 * required, so a reply without it fails to read.
 */
package com.welriro.videocloudsdk.devicemanagement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Response of {@code GetAddDeviceToken}, e.g.
 * {@code <addDeviceToken><token>4f1c...</token></addDeviceToken>}.
 */
@Root(name = "addDeviceToken", strict = false)
class GetAddDeviceTokenResponse {

    @Element(name = "token")
    private String token;

    public String getToken() {
        return token;
    }
}
