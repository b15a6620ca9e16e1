// Stand-in for the ExoPlayer media library (a renderer, not served by a registry): only what the
// app's player uses.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Player that renders nothing: prepare opens the source and reads it to its end on a worker
 * thread, pausing while play-when-ready is off. It is BUFFERING until the source is open, READY
 * while reading and ENDED after the last byte; a failed open or read is reported as an error and
 * leaves it IDLE. Listeners are called on the main thread.
 */
public class SimpleExoPlayer implements Player {

    private static final String TAG = "SimpleExoPlayer";

    /**
     * Builds players.
     */
    public static final class Builder {

        /**
         * The context is ignored in this stub, unlike ExoPlayer's Builder, which uses it to build
         * renderers.
         */
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    private final CopyOnWriteArrayList<EventListener> _listeners = new CopyOnWriteArrayList<>();
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    private final Object _lock = new Object();
    private int _playbackState = STATE_IDLE;
    private boolean _playWhenReady;
    /** Counts prepare and stop calls, so a worker of an earlier source stops and reports nothing. */
    private int _generation;

    private SimpleExoPlayer() {
    }

    public void prepare(final MediaSource mediaSource) {
        final int generation;
        synchronized (_lock) {
            generation = ++_generation;
            _lock.notifyAll();
        }
        _setState(generation, STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                _play(generation, mediaSource);
            }
        }, TAG).start();
    }

    private void _play(int generation, MediaSource mediaSource) {
        DataSource dataSource = mediaSource.createDataSource();
        try {
            dataSource.open(mediaSource.getDataSpec());
            _setState(generation, STATE_READY);
            byte[] buffer = new byte[16 * 1024];
            while (true) {
                synchronized (_lock) {
                    while (generation == _generation && !_playWhenReady) {
                        _lock.wait();
                    }
                    if (generation != _generation) {
                        return;
                    }
                }
                // Bytes are read as fast as the source gives them, so ENDED comes once the data is
                // read, not after the media's duration as in ExoPlayer.
                if (dataSource.read(buffer, 0, buffer.length) == -1) {
                    break;
                }
            }
            _setState(generation, STATE_ENDED);
        } catch (IOException e) {
            Log.w(TAG, "playback failed: " + e);
            _reportError(generation, new ExoPlaybackException(e));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            try {
                dataSource.close();
            } catch (IOException e) {
                Log.w(TAG, "close failed: " + e);
            }
        }
    }

    private void _setState(final int generation, final int state) {
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean playWhenReady;
                synchronized (_lock) {
                    if (generation != _generation) {
                        return;
                    }
                    _playbackState = state;
                    playWhenReady = _playWhenReady;
                }
                for (EventListener listener : _listeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }

    private void _reportError(final int generation, final ExoPlaybackException error) {
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (_lock) {
                    if (generation != _generation) {
                        return;
                    }
                    // Only onPlayerError is called in this stub, while ExoPlayer also reports the
                    // move to STATE_IDLE through onPlayerStateChanged.
                    _playbackState = STATE_IDLE;
                }
                for (EventListener listener : _listeners) {
                    listener.onPlayerError(error);
                }
            }
        });
    }

    @Override
    public void addListener(EventListener listener) {
        _listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        _listeners.remove(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        int state;
        synchronized (_lock) {
            if (_playWhenReady == playWhenReady) {
                return;
            }
            _playWhenReady = playWhenReady;
            state = _playbackState;
            _lock.notifyAll();
        }
        for (EventListener listener : _listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        synchronized (_lock) {
            return _playWhenReady;
        }
    }

    @Override
    public int getPlaybackState() {
        synchronized (_lock) {
            return _playbackState;
        }
    }

    @Override
    public void stop() {
        synchronized (_lock) {
            // The state drops to IDLE without any listener call in this stub, unlike ExoPlayer,
            // which reports it through onPlayerStateChanged.
            _generation++;
            _playbackState = STATE_IDLE;
            _lock.notifyAll();
        }
    }

    @Override
    public void release() {
        stop();
        _listeners.clear();
    }
}
