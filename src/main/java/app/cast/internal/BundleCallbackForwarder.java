/*
 * Binder callback that completes the given TaskCompletionSource with whichever Bundle arrives,
 * possibly null. It turns a one-shot remote reply into a Task result.
 */
package app.cast.internal;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

final class BundleCallbackForwarder extends BundleCallbackStub {
    final TaskCompletionSource<Bundle> callback;

    BundleCallbackForwarder(CastClient castClient, TaskCompletionSource<Bundle> listener) {
        this.callback = listener;
    }

    @Override
    public final void deliverBundle(Bundle bundle) {
        this.callback.setResult(bundle);
    }
}
