/*
 * Simple XML reads the timeline reply into a list of ranges, each one startTime/endTime pair. The
 * range elements sit directly under the root with no wrapper element.
 */
package com.welriro.videocloudsdk.crsmanagement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;

/**
 * Timeline of a camera: {@code <timeline><range><startTime/><endTime/></range>...</timeline>}.
 */
@Root(name = "timeline", strict = false)
class GetTimeLineResponse
{
    /**
     * Because required is false, a reply with no range leaves this null rather than empty, so
     * callers must check for null before iterating.
     */
    @ElementList(inline = true, entry = "range", required = false)
    private ArrayList<Range> ranges;

    public ArrayList<Range> getRanges()
    {
        return ranges;
    }

    @Root(name = "range", strict = false)
    public static class Range
    {
        @Element(name = "startTime")
        private String startTime;

        @Element(name = "endTime")
        private String endTime;

        public String getStartTime()
        {
            return startTime;
        }

        public String getEndTime()
        {
            return endTime;
        }
    }
}
