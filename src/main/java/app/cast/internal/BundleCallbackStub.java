/*
 * Base binder stub that turns incoming transactions under the IBundleCallback descriptor into
 * deliverBundle calls on a subclass.
 */
package app.cast.internal;

import android.os.Bundle;
import android.os.Parcel;

public abstract class BundleCallbackStub extends com.google.android.gms.internal.cast.BaseBinderStub implements BundleCallback {
    public BundleCallbackStub() {
        super("com.google.android.gms.cast.internal.IBundleCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel in, Parcel out, int flags) {
        // Only code 1 is handled: it reads an optional Bundle and delivers it. Any other code
        // returns false to report it unhandled.
        switch(code) {
            case 1:
                deliverBundle(com.google.android.gms.internal.cast.ParcelHelper.readNullable(in, Bundle.CREATOR));
                break;
            default: return false;
        }
        return true;
    }
}
