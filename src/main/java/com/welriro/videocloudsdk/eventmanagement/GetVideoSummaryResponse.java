/*
 * Simple XML fills this from the reply. With strict=false, unmapped elements are let through, and
 * status or message stay null when the reply leaves them out.
 */
package com.welriro.videocloudsdk.eventmanagement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to the video summary request: &lt;videoSummary&gt;&lt;status/&gt;&lt;message/&gt;&lt;/videoSummary&gt;.
 */
@Root(name = "videoSummary", strict = false)
class GetVideoSummaryResponse {

    @Element(name = "status", required = false)
    private String _status;

    @Element(name = "message", required = false)
    private String _message;

    String getStatus() {
        return _status;
    }

    String getMessage() {
        return _message;
    }
}
