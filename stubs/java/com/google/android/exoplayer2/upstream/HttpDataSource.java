// Stand-in for the ExoPlayer media library (a renderer, not served by a registry): only what the
// app's player uses.
package com.google.android.exoplayer2.upstream;

/**
 * A data source that reads http(s) URLs.
 */
public interface HttpDataSource extends DataSource {

    /**
     * Makes HTTP data sources.
     */
    interface Factory extends DataSource.Factory {
        @Override
        HttpDataSource createDataSource();
    }
}
