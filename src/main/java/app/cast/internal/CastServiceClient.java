/*
 * Binds to the cast service through Google Play services. The GmsClient base finds the service
 * with getStartServiceAction, names its interface with getServiceDescriptor, and wraps the
 * returned binder through createServiceInterface. The client keeps no state of its own, and
 * CastServiceClientBuilder is the class that makes it.
 */
package app.cast.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/**
 * CastClient's connection to the cast service, which it calls through CastServiceProxy.
 */
final class CastServiceClient extends GmsClient<IInterface> {
    CastServiceClient(Context context, Looper looper, ClientSettings settings, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        super(context, looper, 10, settings, callbacks, failedListener);
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        // Each binder handed over on connection gets its own new CastServiceProxy.
        return new CastServiceProxy(binder);
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.cast.internal.ICastService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.cast.service.BIND_CAST_SERVICE";
    }
}
