/*
 * Declares the event callback that JanusService implements for Janus replies.
 */
package com.welriro.videocloudsdk.janusmanagement;

import com.iv.janusclient.janus.generated.Bundle;
import com.iv.janusclient.janus.generated.JanusEvent;

public interface ServiceDelegate {
    void onEvent(JanusEvent event, Bundle bundle);
}
