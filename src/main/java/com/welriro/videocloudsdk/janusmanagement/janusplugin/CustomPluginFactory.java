/*
 * Returns a new CustomPlugin for each create call, ignoring the plugin id and protocol.
 * JanusService registers it as "iv.videocloud.plugin".
 */
package com.welriro.videocloudsdk.janusmanagement.janusplugin;

import com.iv.janusclient.janus.generated.Plugin;
import com.iv.janusclient.janus.generated.PluginFactory;
import com.iv.janusclient.janus.generated.Protocol;

public class CustomPluginFactory extends PluginFactory {

    @Override
    public Plugin create(long pluginId, Protocol rt) {
        return new CustomPlugin();
    }
}
