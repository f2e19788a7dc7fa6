// Stand-in for the Cast device-status parcel app.cast names zzy (play-services-cast, not used here):
// the status a device controller reports for its device. app.cast reads none of its values, so it holds none.
package com.google.android.gms.cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzy implements Parcelable {
    public static final Parcelable.Creator<zzy> CREATOR = new Parcelable.Creator<zzy>() {
        @Override
        public zzy createFromParcel(Parcel in) {
            return new zzy();
        }

        @Override
        public zzy[] newArray(int size) {
            return new zzy[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
