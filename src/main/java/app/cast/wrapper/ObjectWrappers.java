package app.cast.wrapper;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.cast.BaseBinderProxy;
import com.google.android.gms.internal.cast.BaseBinderStub;

/**
 * Wraps objects as {@link ObjectWrapper}s and unwraps them again.
 */
public final class ObjectWrappers {

  private static final String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

  private ObjectWrappers() {}

  public static ObjectWrapper wrap(final Object object) {
    return new Holder(object);
  }

  /**
   * Gives the wrapped object, or null for a null wrapper and for a wrapper of another process, whose
   * object cannot be reached from here.
   */
  public static Object unwrap(final ObjectWrapper wrapper) {
    return wrapper instanceof Holder ? ((Holder) wrapper).object : null;
  }

  /**
   * The wrapper a binder read from a parcel stands for: the local one when it is of this process.
   */
  public static ObjectWrapper asInterface(final IBinder binder) {
    if (binder == null) return null;
    final IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
    if (localInterface instanceof ObjectWrapper) return (ObjectWrapper) localInterface;
    return new Remote(binder);
  }

  /** The binder of a wrapped object; it answers no calls. */
  private static final class Holder extends BaseBinderStub implements ObjectWrapper {
    final Object object;

    Holder(final Object object) {
      super(DESCRIPTOR);
      this.object = object;
    }

    @Override
    protected boolean dispatchTransaction(final int code, final Parcel in, final Parcel out, final int flags) {
      return false;
    }
  }

  private static final class Remote extends BaseBinderProxy implements ObjectWrapper {
    Remote(final IBinder binder) {
      super(binder, DESCRIPTOR);
    }
  }
}
