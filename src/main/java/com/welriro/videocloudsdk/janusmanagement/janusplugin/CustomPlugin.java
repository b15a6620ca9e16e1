/*
 * A Janus client plugin whose every callback and command handler has an empty body, so anything
 * routed to it is accepted and dropped.
 */
package com.welriro.videocloudsdk.janusmanagement.janusplugin;

import com.iv.janusclient.janus.generated.Bundle;
import com.iv.janusclient.janus.generated.JanusEvent;
import com.iv.janusclient.janus.generated.Plugin;

public class CustomPlugin extends Plugin {

    @Override
    public void onOffer(String offer, Bundle bundle) {
    }

    @Override
    public void onAnswer(String answer, Bundle bundle) {
    }

    @Override
    public void onHangup(String reason) {

    }

    @Override
    public void onEvent(JanusEvent event, Bundle bundle) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void command(String cmd, Bundle bundle) {
    }
}
