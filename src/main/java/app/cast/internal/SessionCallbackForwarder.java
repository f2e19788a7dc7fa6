package app.cast.internal;

final class SessionCallbackForwarder implements RequestCallback {
    final RequestCallback callback;
    final p_2 owner;

    SessionCallbackForwarder(p_2 owner, RequestCallback callback) {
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
        // On completion the owner is first passed null, and only then does the wrapped callback,
        // if any, receive the result.
        p_2.r(this.owner, null);
        RequestCallback callback = this.callback;
        if(callback != null) {
            callback.onRequestEnded(requestId, statusCode, result);
        }
    }
}
