package app.cast.internal;

/**
 * Callback of one request, told its id: a() when the request has gone through, b() when it ends with a
 * status code (non-zero: failed) and an optional result.
 */
interface r_2 {
    public void a(long requestId);

    public void b(long requestId, int statusCode, Object result);
}
