// Stand-in for the ExoPlayer media library (a renderer, not served by a registry): only what the
// app's player uses.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/**
 * Which data to read: the whole resource at uri.
 */
public final class DataSpec {

    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
