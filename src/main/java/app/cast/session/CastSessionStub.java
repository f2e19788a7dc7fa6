/*
 * Abstract base for CastSession implementations, with a static asInterface that turns a binder
 * into a CastSession.
 */
package app.cast.session;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.cast.BaseBinderStub;

public abstract class CastSessionStub
    extends BaseBinderStub implements CastSession {

  public static CastSession asInterface(final IBinder binder) {
    // A null binder gives null.
    if (binder == null) return null;
    final IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.cast.framework.ICastSession");
    // A local CastSession in this process is returned directly; any other binder is wrapped in
    // CastSessionProxy for one-way calls.
    if (localInterface instanceof CastSession) return (CastSession) localInterface;
    return new CastSessionProxy(binder);
  }

  protected CastSessionStub() {
    super(null);
  }
}
