// Stand-in for the ExoPlayer media library (a renderer, not served by a registry): only what the
// app's player uses.
package com.google.android.exoplayer2;

/**
 * A media player: its playback state and the listeners told about it.
 */
public interface Player {

    /** Nothing prepared, or stopped. */
    int STATE_IDLE = 1;
    /** Prepared, waiting for data. */
    int STATE_BUFFERING = 2;
    /** Data is flowing; plays while play-when-ready is set. */
    int STATE_READY = 3;
    /** The media has been played to its end. */
    int STATE_ENDED = 4;

    /**
     * Told about state changes and errors, on the main thread.
     */
    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    void stop();

    void release();
}
