package app.cast.wrapper;

import android.os.IInterface;

/**
 * A binder-capable handle on one object of this process: it travels through a transaction as a binder
 * and is unwrapped with {@link ObjectWrappers#unwrap} where it comes back.
 */
public interface ObjectWrapper extends IInterface {
}
