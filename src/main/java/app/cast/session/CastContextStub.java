/*
 * Abstract base for CastContext implementations, with a static asInterface that turns a binder
 * into a CastContext.
 */
package app.cast.session;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.cast.BaseBinderStub;

public abstract class CastContextStub extends BaseBinderStub implements CastContext {

  public static CastContext asInterface(final IBinder binder) {
    // A null binder gives a null CastContext rather than a proxy.
    if (binder == null) return null;
    final IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.cast.framework.ICastContext");
    // If the binder is a local CastContext in this process it is returned as is; otherwise it is
    // wrapped in CastContextProxy.
    if (localInterface instanceof CastContext) return (CastContext) localInterface;
    return new CastContextProxy(binder);
  }

  protected CastContextStub() {
    super(null);
  }
}
