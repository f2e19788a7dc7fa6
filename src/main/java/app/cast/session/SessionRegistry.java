package app.cast.session;

import android.os.IBinder;

import com.google.android.gms.internal.cast.BaseBinderProxy;

/**
 * Client-side proxy for the session registry that a {@link CastContext} hands out; no call of it is
 * made here.
 */
public final class SessionRegistry extends BaseBinderProxy {

  SessionRegistry(final IBinder binder) {
    super(binder, "com.google.android.gms.cast.framework.ISessionRegistry");
  }
}
