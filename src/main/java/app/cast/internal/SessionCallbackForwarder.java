package app.cast.internal;

final class SessionCallbackForwarder implements RequestCallback {
    final RequestCallback callback;
    final SessionStoreRequest owner;

    SessionCallbackForwarder(SessionStoreRequest owner, RequestCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onRequestSucceeded(long requestId) {
        RequestCallback callback = this.callback;
        if(callback != null) {
            callback.onRequestSucceeded(requestId);
        }
    }

    @Override
    public final void onRequestEnded(long requestId, int statusCode, Object result) {
        // On completion the owner's pending callback is first cleared, and only then does the wrapped
        // callback, if any, receive the result.
        SessionStoreRequest.setPendingCallback(this.owner, null);
        RequestCallback callback = this.callback;
        if(callback != null) {
            callback.onRequestEnded(requestId, statusCode, result);
        }
    }
}
