package app.cast.session;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.cast.BaseBinderProxy;

import app.cast.wrapper.ObjectWrapper;
import app.cast.wrapper.ObjectWrappers;

/**
 * Client-side proxy for the session controller that a {@link CastContext} hands out.
 */
public final class SessionController extends BaseBinderProxy {

  SessionController(final IBinder binder) {
    super(binder, "com.google.android.gms.cast.framework.ISessionController");
  }

  /** Transaction 1; the reply carries the controller's own wrapper as a binder. */
  public final ObjectWrapper getWrappedThis() throws RemoteException {
    final Parcel reply = transactForReply(1, obtainData());
    final ObjectWrapper wrapper = ObjectWrappers.asInterface(reply.readStrongBinder());
    reply.recycle();
    return wrapper;
  }
}
