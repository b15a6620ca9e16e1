/*
 * Simple XML target for the playback reply, keeping only its URL; strict = false makes it skip any
 * other elements.
 */
package com.welriro.videocloudsdk.crsmanagement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Playback answer: {@code <playback><playback_url>rtsp://...</playback_url></playback>}.
 */
@Root(name = "playback", strict = false)
class GetPlaybackUrlResponse
{
    @Element(name = "playback_url")
    private String playback_url;

    public String getPlayback_url()
    {
        return playback_url;
    }
}
