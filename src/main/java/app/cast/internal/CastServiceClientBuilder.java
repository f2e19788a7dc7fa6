/*
 * Factory that the Api framework calls to make a CastServiceClient. It passes the framework's
 * context, looper, settings and connection callbacks through unchanged.
 */
package app.cast.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * Builds CastClient's CastServiceClient when the GoogleApi first needs it.
 */
final class CastServiceClientBuilder extends Api.AbstractClientBuilder<CastServiceClient, Api.ApiOptions.NoOptions> {
    @Override
    public final CastServiceClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        // The options argument is ignored, since NoOptions carries no values, and each call
        // returns a new client.
        return new CastServiceClient(context, looper, settings, callbacks, failedListener);
    }
}
