/*
 * Holds the two bounds of a video summary query, which Simple XML writes as child elements of
 * videoSummary. Either time may stay unset, since neither element is required.
 */
package com.welriro.videocloudsdk.eventmanagement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body of the video summary request: &lt;videoSummary&gt;&lt;startTime/&gt;&lt;endTime/&gt;&lt;/videoSummary&gt;,
 * times as "yyyy-MM-dd HH:mm:ss" UTC.
 */
@Root(name = "videoSummary")
class GetVideoSummaryRequest {

    @Element(name = "startTime", required = false)
    private String _startTime;

    @Element(name = "endTime", required = false)
    private String _endTime;

    void setStartTime(String startTime) {
        _startTime = startTime;
    }

    void setEndTime(String endTime) {
        _endTime = endTime;
    }
}
