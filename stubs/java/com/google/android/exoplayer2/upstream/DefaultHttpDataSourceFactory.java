// Stand-in for the ExoPlayer media library (a renderer, not served by a registry): only what the
// app's player uses.
package com.google.android.exoplayer2.upstream;

/**
 * Makes DefaultHttpDataSource instances with one user agent; the bandwidth meter is not used.
 */
public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    private final String _userAgent;

    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        _userAgent = userAgent;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new DefaultHttpDataSource(_userAgent);
    }
}
