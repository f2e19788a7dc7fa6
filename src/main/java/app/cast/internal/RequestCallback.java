package app.cast.internal;

/**
 * Callback of one request, told its id: onRequestSucceeded() when the request has gone through,
 * onRequestEnded() when it ends with a status code (non-zero: failed) and an optional result.
 */
interface RequestCallback {
    public void onRequestSucceeded(long requestId);

    public void onRequestEnded(long requestId, int statusCode, Object result);
}
