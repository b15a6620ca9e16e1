// Stand-in for the ExoPlayer media library (a renderer, not served by a registry): only what the
// app's player uses.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads file (or scheme-less path), asset and content URIs itself and hands every other URI to
 * the base data source (http(s)).
 */
public final class DefaultDataSource implements DataSource {

    private final Context _context;
    private final DataSource _baseDataSource;
    private InputStream _localStream;
    private DataSource _openedBase;

    public DefaultDataSource(Context context, DataSource baseDataSource) {
        _context = context.getApplicationContext();
        _baseDataSource = baseDataSource;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        Uri uri = dataSpec.uri;
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            String path = uri.getPath();
            if (path.startsWith("/android_asset/")) {
                _localStream = _context.getAssets().open(path.substring("/android_asset/".length()));
            } else {
                _localStream = new FileInputStream(path);
            }
        } else if ("asset".equals(scheme)) {
            _localStream = _context.getAssets().open(uri.getPath().replaceFirst("^/", ""));
        } else if ("content".equals(scheme)) {
            _localStream = _context.getContentResolver().openInputStream(uri);
            if (_localStream == null) {
                throw new IOException("No content at " + uri);
            }
        } else {
            // The rawresource and data schemes come here too in this stub, while ExoPlayer's
            // DefaultDataSource reads them itself.
            _openedBase = _baseDataSource;
            return _baseDataSource.open(dataSpec);
        }
        // Local opens give -1 in this stub, while ExoPlayer returns the bytes left to read when
        // known.
        return -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (_openedBase != null) {
            return _openedBase.read(buffer, offset, readLength);
        }
        return _localStream.read(buffer, offset, readLength);
    }

    @Override
    public void close() throws IOException {
        try {
            if (_openedBase != null) {
                _openedBase.close();
            } else if (_localStream != null) {
                _localStream.close();
            }
        } finally {
            _openedBase = null;
            _localStream = null;
        }
    }
}
