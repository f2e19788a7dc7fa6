package app.playback;

/**
 * A playback event, as passed to ServiceCallback.onPlaybackEvent.
 */
public class PlaybackEvent {
}
