// Stand-in for Google Cast's Cast API entry class (play-services-cast, not used here): the nested types
// app.cast uses. Listener's methods do nothing unless overridden, as in the Cast API.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Result;

public final class Cast {
    private Cast() {
    }

    public interface ApplicationConnectionResult extends Result {
        ApplicationMetadata getApplicationMetadata();

        String getApplicationStatus();

        String getSessionId();

        boolean getWasLaunched();
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public static class Listener {
        public void onApplicationDisconnected(int statusCode) {
        }
    }
}
