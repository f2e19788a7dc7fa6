package app.cast.internal;

import java.io.IOException;

final class SessionStorageCallback implements RequestCallback {
    final p_2 owner;

    SessionStorageCallback(p_2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onRequestSucceeded(long requestId) {
        p_2.q(this.owner).setResult(null);
    }

    @Override
    public final void onRequestEnded(long requestId, int statusCode, Object result) {
        // Only a non-zero status fails the pending result with an IOException. Completion with
        // null happens in onRequestSucceeded().
        if(statusCode != 0) {
            p_2.q(this.owner).setException(new IOException("storing session is timeout"));
        }
    }
}
