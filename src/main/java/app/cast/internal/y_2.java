package app.cast.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * Builds CastClient's d0_2 when the GoogleApi first needs it.
 */
final class y_2 extends Api.AbstractClientBuilder<d0_2, Api.ApiOptions.NoOptions> {
    @Override
    public final d0_2 buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        return new d0_2(context, looper, settings, callbacks, failedListener);
    }
}
