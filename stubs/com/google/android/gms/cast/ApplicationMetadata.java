// Stand-in for Google Cast's ApplicationMetadata (play-services-cast, not used here):
// a receiver application's metadata as cast transactions carry it. app.cast reads none of its values, so it holds none.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

public final class ApplicationMetadata implements Parcelable {
    public static final Parcelable.Creator<ApplicationMetadata> CREATOR = new Parcelable.Creator<ApplicationMetadata>() {
        @Override
        public ApplicationMetadata createFromParcel(Parcel in) {
            return new ApplicationMetadata();
        }

        @Override
        public ApplicationMetadata[] newArray(int size) {
            return new ApplicationMetadata[size];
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
