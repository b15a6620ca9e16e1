// Stand-in for the ExoPlayer media library (a renderer, not served by a registry): only what the
// app's player uses.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

/**
 * A single media file read from start to end (e.g. an mp4 at a URL).
 */
public final class ProgressiveMediaSource implements MediaSource {

    /**
     * Makes sources that read through one data source factory.
     */
    public static final class Factory {

        private final DataSource.Factory _dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            _dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri, _dataSourceFactory);
        }
    }

    private final Uri _uri;
    private final DataSource.Factory _dataSourceFactory;

    private ProgressiveMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        _uri = uri;
        _dataSourceFactory = dataSourceFactory;
    }

    @Override
    public DataSpec getDataSpec() {
        return new DataSpec(_uri);
    }

    @Override
    public DataSource createDataSource() {
        return _dataSourceFactory.createDataSource();
    }
}
