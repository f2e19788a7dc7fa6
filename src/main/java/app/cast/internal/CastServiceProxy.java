/*
 * Sending side of the cast service binder. Each of the three calls writes a BundleCallback binder
 * followed by a string array of namespaces, then sends it via transactWithoutResult. Registering,
 * unregistering and requesting the device list differ only in their codes, 5, 7 and 6.
 */
package app.cast.internal;

import android.os.IBinder;
import android.os.Parcel;

public final class CastServiceProxy extends com.google.android.gms.internal.cast.BaseBinderProxy {
    CastServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.cast.internal.ICastService");
    }

    public final void registerListener(BundleCallback listener, String[] namespaces) {
        Parcel parcel = obtainData();
        com.google.android.gms.internal.cast.ParcelHelper.writeInterface(parcel, listener);
        parcel.writeStringArray(namespaces);
        this.transactWithoutResult(5, parcel);
    }

    public final void unregisterListener(BundleCallback listener, String[] namespaces) {
        Parcel parcel = obtainData();
        com.google.android.gms.internal.cast.ParcelHelper.writeInterface(parcel, listener);
        parcel.writeStringArray(namespaces);
        this.transactWithoutResult(7, parcel);
    }

    public final void requestDeviceList(BundleCallback listener, String[] namespaces) {
        Parcel parcel = obtainData();
        com.google.android.gms.internal.cast.ParcelHelper.writeInterface(parcel, listener);
        parcel.writeStringArray(namespaces);
        this.transactWithoutResult(6, parcel);
    }
}
