package app.cast.internal;

import java.io.IOException;

final class SessionStorageCallback implements RequestCallback {
    final SessionStoreRequest owner;

    SessionStorageCallback(SessionStoreRequest owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onRequestSucceeded(long requestId) {
        SessionStoreRequest.storeTaskOf(this.owner).setResult(null);
    }

    @Override
    public final void onRequestEnded(long requestId, int statusCode, Object result) {
        // Only a non-zero status fails the pending result with an IOException. Completion with
        // null happens in onRequestSucceeded().
        if(statusCode != 0) {
            SessionStoreRequest.storeTaskOf(this.owner).setException(new IOException("storing session is timeout"));
        }
    }
}
