// Stand-in for the ExoPlayer media library (a renderer, not served by a registry): only what the
// app's player uses.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

/**
 * A source of bytes: open, read to the end, close.
 */
public interface DataSource {

    /**
     * Makes data sources.
     */
    interface Factory {
        DataSource createDataSource();
    }

    /**
     * Opens the data; returns its length in bytes, or -1 when unknown.
     */
    long open(DataSpec dataSpec) throws IOException;

    /**
     * Reads up to readLength bytes into buffer at offset; returns how many, or -1 at the end.
     */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    void close() throws IOException;
}
