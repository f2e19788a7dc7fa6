package app.playback;

/**
 * A playback error, as passed to ServiceCallback.onPlaybackError.
 */
public class PlaybackError {
}
