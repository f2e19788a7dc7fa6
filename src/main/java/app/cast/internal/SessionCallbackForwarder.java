package app.cast.internal;

final class SessionCallbackForwarder implements r_2 {
    final r_2 callback;
    final p_2 owner;

    SessionCallbackForwarder(p_2 owner, r_2 callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void a(long requestId) {
        r_2 callback = this.callback;
        if(callback != null) {
            callback.a(requestId);
        }
    }

    @Override
    public final void b(long requestId, int statusCode, Object result) {
        // On completion the owner is first passed null, and only then does the wrapped callback,
        // if any, receive the result.
        p_2.r(this.owner, null);
        r_2 callback = this.callback;
        if(callback != null) {
            callback.b(requestId, statusCode, result);
        }
    }
}
