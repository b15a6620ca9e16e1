/*
 * Simple XML target for the mark-event reply: a status and an error message, either of which may
 * be absent and then stays null.
 */
package com.welriro.videocloudsdk.crsmanagement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Mark event answer: {@code <result><status>success</status><error_message/></result>}.
 */
@Root(name = "result", strict = false)
class MarkCrsEventResponse
{
    @Element(name = "status", required = false)
    private String status;

    @Element(name = "error_message", required = false)
    private String error_message;

    public String getStatus()
    {
        return status;
    }

    public String getError_message()
    {
        return error_message;
    }
}
