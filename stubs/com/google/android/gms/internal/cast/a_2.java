// Stand-in for Play services' cast binder-proxy base (com.google.android.gms.internal.cast, play-services-cast,
// not used here): the IInterface of a remote binder. A() gives a parcel that starts with the interface token;
// d0 sends it one-way, E4 and transactForReply wait for the reply and read its exception header.
package com.google.android.gms.internal.cast;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class a_2 implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected a_2(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected final Parcel A() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    protected final void d0(int code, Parcel data) throws RemoteException {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    /** A failed transaction comes back unchecked, as an exception the remote side wrote does. */
    protected final void E4(int code, Parcel data) {
        try {
            transactForReply(code, data).recycle();
        } catch (RemoteException e) {
            throw e.rethrowAsRuntimeException();
        }
    }

    /** The reply, read past its exception header; the caller reads the result and recycles it. */
    protected final Parcel transactForReply(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
