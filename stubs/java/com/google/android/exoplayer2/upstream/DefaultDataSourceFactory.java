// Stand-in for the ExoPlayer media library (a renderer, not served by a registry): only what the
// app's player uses.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Makes DefaultDataSource instances: local URIs are read directly, others through a source from
 * the base factory. The bandwidth meter is not used.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context _context;
    private final DataSource.Factory _baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter bandwidthMeter,
                                    DataSource.Factory baseDataSourceFactory) {
        _context = context.getApplicationContext();
        _baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultDataSource(_context, _baseDataSourceFactory.createDataSource());
    }
}
