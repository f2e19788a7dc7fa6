package app.cast.internal;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Owner of a session-store request: the task that completes when the session is stored, and the
 * callback of its request in flight, cleared when that request completes.
 */
final class SessionStoreRequest {
    private final TaskCompletionSource<Void> storeTask = new TaskCompletionSource<>();
    private RequestCallback pendingCallback;

    static TaskCompletionSource<Void> storeTaskOf(SessionStoreRequest owner) {
        return owner.storeTask;
    }

    static void setPendingCallback(SessionStoreRequest owner, RequestCallback callback) {
        owner.pendingCallback = callback;
    }
}
