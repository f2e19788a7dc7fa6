/*
 * Receiving side of the controller listener binder. Each incoming transaction code selects one
 * listener method, and that method's arguments are read from the parcel in the exact order the
 * sender wrote them. Subclasses supply the callbacks; this class only decodes.
 */
package app.cast.internal;

import android.os.Parcel;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.internal.ApplicationStatus;
import com.google.android.gms.cast.internal.DeviceStatus;

public abstract class CastDeviceControllerListenerStub extends com.google.android.gms.internal.cast.BaseBinderStub implements CastDeviceControllerListener {
    public CastDeviceControllerListenerStub() {
        super("com.google.android.gms.cast.internal.ICastDeviceControllerListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel in, Parcel out, int flags) {
        // Codes 1 to 15 each map to one callback, and any other code returns false to report it
        // unhandled. Handled codes return true whether they leave by break or by an early return.
        switch(code) {
            case 1: {
                this.onDeviceDisconnected(in.readInt());
                break;
            }
            case 2: {
                // Case 2 reads four values in order: nullable metadata, status text, session id,
                // then a boolean flag. Reordering any read would shift every later value.
                ApplicationMetadata metadata = com.google.android.gms.internal.cast.ParcelHelper.readNullable(in, ApplicationMetadata.CREATOR);
                String applicationStatus = in.readString();
                String sessionId = in.readString();
                this.onApplicationConnected(metadata, applicationStatus, sessionId, com.google.android.gms.internal.cast.ParcelHelper.readBoolean(in));
                break;
            }
            case 3: {
                this.onActiveInputChanged(in.readInt());
                return true;
            }
            case 4: {
                // Java evaluates arguments left to right, so the namespace string, the double
                // volume and the mute flag are read in that parcel order.
                this.onVolumeUpdated(in.readString(), in.readDouble(), com.google.android.gms.internal.cast.ParcelHelper.readBoolean(in));
                break;
            }
            case 5: {
                this.onTextMessage(in.readString(), in.readString());
                return true;
            }
            case 6: {
                // The namespace string is read first, then createByteArray reads the
                // length-prefixed message bytes that follow it.
                this.onBinaryMessage(in.readString(), in.createByteArray());
                return true;
            }
            case 7: {
                this.onErrorCode(in.readInt());
                return true;
            }
            case 8: {
                this.onApplicationStopped(in.readInt());
                break;
            }
            case 9: {
                this.onApplicationStopFailed(in.readInt());
                break;
            }
            case 10: {
                // Reads the namespace, then the request id as a long, then the status code as an
                // int; a different width or order would misread the rest.
                this.onRequestResult(in.readString(), in.readLong(), in.readInt());
                break;
            }
            case 11: {
                this.onMessageSent(in.readString(), in.readLong());
                break;
            }
            case 12: {
                // Status and device status objects arrive as nullable parcelables, so the
                // callbacks for codes 12 and 13 can receive null.
                this.onApplicationStatusChanged(com.google.android.gms.internal.cast.ParcelHelper.readNullable(in, ApplicationStatus.CREATOR));
                break;
            }
            case 13: {
                this.onDeviceStatusChanged(com.google.android.gms.internal.cast.ParcelHelper.readNullable(in, DeviceStatus.CREATOR));
                break;
            }
            case 14: {
                this.onRequestTimeout(in.readInt());
                break;
            }
            case 15: {
                this.onStandbyChanged(in.readInt());
                break;
            }
            default: {
                return false;
            }
        }

        return true;
    }
}
