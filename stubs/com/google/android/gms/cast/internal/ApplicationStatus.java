// Stand-in for the Cast application-status parcel (play-services-cast, not used here):
// the status a device controller reports for its application. app.cast reads none of its values, so it holds none.
package com.google.android.gms.cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class ApplicationStatus implements Parcelable {
    public static final Parcelable.Creator<ApplicationStatus> CREATOR = new Parcelable.Creator<ApplicationStatus>() {
        @Override
        public ApplicationStatus createFromParcel(Parcel in) {
            return new ApplicationStatus();
        }

        @Override
        public ApplicationStatus[] newArray(int size) {
            return new ApplicationStatus[size];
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
