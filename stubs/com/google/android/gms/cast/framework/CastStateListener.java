// Stand-in for Google Cast's CastStateListener: told of the cast state on the main thread.
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
