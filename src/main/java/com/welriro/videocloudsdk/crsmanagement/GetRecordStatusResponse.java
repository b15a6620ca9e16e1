/*
 * Simple XML target for the record status reply, keeping only recording_status; strict = false
 * makes it skip any other elements.
 */
package com.welriro.videocloudsdk.crsmanagement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Record status: {@code <record><recording_status>recording</recording_status></record>}.
 */
@Root(name = "record", strict = false)
class GetRecordStatusResponse
{
    @Element(name = "recording_status")
    private String recording_status;

    public String getRecording_status()
    {
        return recording_status;
    }
}
