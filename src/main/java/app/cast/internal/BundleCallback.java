/*
 * Binder interface for a single callback that delivers one Bundle.
 */
package app.cast.internal;

import android.os.Bundle;
import android.os.IInterface;

public interface BundleCallback extends IInterface {
    public void deliverBundle(Bundle extra);
}
