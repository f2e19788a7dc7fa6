/*
 * Callback through which a playback service reports playback events and errors, each with a
 * Context.
 */
package app.callback;

import android.content.Context;

import app.playback.PlaybackEvent;
import app.playback.PlaybackError;

public interface ServiceCallback {
	
	   void onPlaybackEvent(Context context,
                            PlaybackEvent event) ;
	
	   void onPlaybackError(Context context,
                            PlaybackError error) ;
	
	

}
