// Stand-in for the ExoPlayer media library (a renderer, not served by a registry): only what the
// app's player uses.
package com.google.android.exoplayer2.upstream;

/**
 * Bandwidth meter handed to the data source factories. The stand-in player adapts to no
 * bandwidth, so it measures nothing.
 */
public class DefaultBandwidthMeter {

    public DefaultBandwidthMeter() {
    }
}
