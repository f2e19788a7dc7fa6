/*
 * Calls a remote ICastContext through its binder. Each method sends a transaction with an empty
 * data parcel, reads one value from the reply, recycles the reply and returns the value. Binders
 * for the session controller and the session registry are wrapped in their own proxies, and a null
 * binder gives null.
 */
package app.cast.session;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.cast.BaseBinderProxy;
import com.google.android.gms.internal.cast.ParcelHelper;

/**
 * Client-side proxy for a remote {@link CastContext}: calls 1 to 4, none with arguments, each reading its
 * result from the reply.
 */
final class CastContextProxy extends BaseBinderProxy implements CastContext {

  CastContextProxy(final IBinder binder) {
    super(binder, "com.google.android.gms.cast.framework.ICastContext");
  }

  @Override
  public final Bundle getStateBundle() {
    final Parcel reply = call(1);
    final Bundle bundle = ParcelHelper.readNullable(reply, Bundle.CREATOR);
    // The value is read before recycle(), because a recycled parcel returns to the pool and must
    // not be read again.
    reply.recycle();
    return bundle;
  }

  @Override
  public final SessionController getSessionController() {
    final Parcel reply = call(2);
    final IBinder binder = reply.readStrongBinder();
    reply.recycle();
    return binder == null ? null : new SessionController(binder);
  }

  @Override
  public final SessionRegistry getSessionRegistry() {
    final Parcel reply = call(3);
    final IBinder binder = reply.readStrongBinder();
    reply.recycle();
    return binder == null ? null : new SessionRegistry(binder);
  }

  @Override
  public final boolean isConnected() {
    final Parcel reply = call(4);
    final boolean connected = ParcelHelper.readBoolean(reply);
    reply.recycle();
    return connected;
  }

  /** CastContext's calls declare no RemoteException, so a failed transaction comes back unchecked. */
  private Parcel call(final int code) {
    try {
      return transactForReply(code, obtainData());
    } catch (final RemoteException e) {
      // rethrowAsRuntimeException itself throws; the throw keyword only lets the compiler see that
      // the method ends here.
      throw e.rethrowAsRuntimeException();
    }
  }
}
