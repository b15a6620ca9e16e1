// Stand-in for the ExoPlayer media library (a renderer, not served by a registry): only what the
// app's player uses.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

/**
 * Media for a player: where it is and a data source to read it with.
 */
public interface MediaSource {

    DataSpec getDataSpec();

    DataSource createDataSource();
}
