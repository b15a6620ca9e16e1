// Stand-in for the ExoPlayer media library (a renderer, not served by a registry): only what the
// app's player uses.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads an http(s) URL with a GET request carrying the user agent. Any answer other than 2xx
 * fails the open.
 */
public class DefaultHttpDataSource implements HttpDataSource {

    private final String _userAgent;
    private HttpURLConnection _connection;
    private InputStream _inputStream;

    public DefaultHttpDataSource(String userAgent) {
        _userAgent = userAgent;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        _connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
        if (_userAgent != null) {
            _connection.setRequestProperty("User-Agent", _userAgent);
        }
        int responseCode = _connection.getResponseCode();
        if (responseCode < 200 || responseCode > 299) {
            close();
            throw new IOException("Response code: " + responseCode);
        }
        _inputStream = _connection.getInputStream();
        return _connection.getContentLengthLong();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return _inputStream.read(buffer, offset, readLength);
    }

    @Override
    public void close() throws IOException {
        try {
            if (_inputStream != null) {
                _inputStream.close();
            }
        } finally {
            _inputStream = null;
            if (_connection != null) {
                _connection.disconnect();
                _connection = null;
            }
        }
    }
}
