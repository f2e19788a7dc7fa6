// Stand-in for the Cast parcel app.cast names zzbq (play-services-cast, not used here):
// the parcel a launch request carries beside the application id. app.cast reads none of its values, so it holds none.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzbq implements Parcelable {
    public static final Parcelable.Creator<zzbq> CREATOR = new Parcelable.Creator<zzbq>() {
        @Override
        public zzbq createFromParcel(Parcel in) {
            return new zzbq();
        }

        @Override
        public zzbq[] newArray(int size) {
            return new zzbq[size];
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
