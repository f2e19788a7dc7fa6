/*
 * Sending side of the controller binder. Each public method takes a fresh parcel from
 * obtainData(), writes its arguments and sends it via transactWithoutResult under a fixed
 * transaction code. The code and the order of writes must match what the controller expects for
 * that code.
 */
package app.cast.internal;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.LaunchParams;

public final class CastDeviceControllerProxy extends com.google.android.gms.internal.cast.BaseBinderProxy {
    CastDeviceControllerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.cast.internal.ICastDeviceController");
    }

    /**
     * Transaction 14 writes the app id, then the options string, then the params object, in that
     * order.
     */
    public final void launchApplication(String appId, String launchOptions, LaunchParams params) {
        Parcel parcel = obtainData();
        parcel.writeString(appId);
        parcel.writeString(launchOptions);
        com.google.android.gms.internal.cast.ParcelHelper.writeNullable(parcel, params);
        this.transactWithoutResult(14, parcel);
    }

    /**
     * Code 13 writes the app id and then the options object, which may be null. launchApplication,
     * by contrast, uses code 14 with an options string and params.
     */
    public final void launchApplicationWithOptions(String appId, LaunchOptions launchOptions) {
        Parcel parcel = obtainData();
        parcel.writeString(appId);
        com.google.android.gms.internal.cast.ParcelHelper.writeNullable(parcel, launchOptions);
        this.transactWithoutResult(13, parcel);
    }

    /**
     * Code 18 sends the listener as a binder interface, which gives the controller a way to call
     * back through CastDeviceControllerListener.
     */
    public final void setListener(CastDeviceControllerListener listener) {
        Parcel parcel = obtainData();
        com.google.android.gms.internal.cast.ParcelHelper.writeInterface(parcel, listener);
        this.transactWithoutResult(18, parcel);
    }

    /**
     * Codes 11, 12 and 5 each carry one string, for stopping, removing a namespace and joining a
     * session respectively.
     */
    public final void stopApplication(String sessionId) {
        Parcel parcel = obtainData();
        parcel.writeString(sessionId);
        this.transactWithoutResult(11, parcel);
    }

    /**
     * Code 9 writes the namespace, the message text and the long request id, in that order.
     */
    public final void sendMessage(String namespace, String message, long id) {
        Parcel parcel = obtainData();
        parcel.writeString(namespace);
        parcel.writeString(message);
        parcel.writeLong(id);
        this.transactWithoutResult(9, parcel);
    }

    /**
     * Code 8 writes a boolean, the volume as a double, then a second boolean; swapping the two
     * flags would not change the parcel's shape and so would go unnoticed.
     */
    public final void setVolume(boolean isStereo, double volume, boolean isMuted) {
        Parcel parcel = obtainData();
        com.google.android.gms.internal.cast.ParcelHelper.writeBoolean(parcel, isStereo);
        parcel.writeDouble(volume);
        com.google.android.gms.internal.cast.ParcelHelper.writeBoolean(parcel, isMuted);
        this.transactWithoutResult(8, parcel);
    }

    public final void removeNamespace(String namespace) {
        Parcel parcel = obtainData();
        parcel.writeString(namespace);
        this.transactWithoutResult(12, parcel);
    }

    public final void joinSession(String sessionId) {
        Parcel parcel = obtainData();
        parcel.writeString(sessionId);
        this.transactWithoutResult(5, parcel);
    }

    /**
     * Calls without arguments send the parcel from obtainData() with nothing appended.
     */
    public final void requestDisconnect() {
        this.transactWithoutResult(17, this.obtainData());
    }

    public final void requestSessionStatus() {
        this.transactWithoutResult(1, this.obtainData());
    }

    public final void requestDeviceStatus() {
        this.transactWithoutResult(19, this.obtainData());
    }
}
