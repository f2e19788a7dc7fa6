package app.cast.internal;

import android.os.Bundle;

/**
 * Binder-side receiver that passes each incoming bundle, unchanged, to the listener given at
 * construction.
 */
final class BundleCallbackRelay extends BundleCallbackStub {
    final b7.j_2 callback;

    BundleCallbackRelay(CastClient castClient, b7.j_2 listener) {
        this.callback = listener;
    }

    @Override
    public final void deliverBundle(Bundle bundle) {
        this.callback.c(bundle);
    }
}
