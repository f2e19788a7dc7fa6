/*
 * Decodes incoming binder transactions under the ICastConnectionController descriptor and calls
 * the matching abstract method, which a subclass implements. Codes 1 to 4 read their arguments in
 * declaration order, call one method and then get an empty reply. Code 5 answers with a fixed
 * integer, and unknown codes return false.
 */
package app.cast.session;

import android.os.Parcel;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.internal.cast.BaseBinderStub;
import com.google.android.gms.internal.cast.ParcelHelper;

public abstract class CastConnectionControllerStub
    extends BaseBinderStub implements CastConnectionController {

  public CastConnectionControllerStub() {
    super("com.google.android.gms.cast.framework.ICastConnectionController");
  }

  @Override
  protected final boolean dispatchTransaction(final int code, final Parcel in, final Parcel out, final int flags) {
    switch (code) {
      case 1: {
        final String message = in.readString();
        final String data = in.readString();
        sendMessage(message, data);
        break;
      }

      case 2: {
        final String applicationId = in.readString();
        // The launch options are read with ParcelHelper.readNullable and LaunchOptions.CREATOR, in
        // the order they were written after the application id.
        final LaunchOptions launchOptions = ParcelHelper.readNullable(in, LaunchOptions.CREATOR);
        launchApplication(applicationId, launchOptions);
        break;
      }

      case 3: {
        final String applicationId = in.readString();
        onApplicationStopped(applicationId);
        break;
      }

      case 4: {
        final int reason = in.readInt();
        onConnectionClosed(reason);
        break;
      }

      // Code 5 calls no interface method. It writes its own reply and returns, so the shared
      // writeNoException below does not add a second header.
      case 5: {
        out.writeNoException();
        out.writeInt(12451000);
        return true;
      }

      default:
        return false;
    }

    // Only codes 1 to 4 reach this line. None returns a value, so the reply holds just the
    // no-exception marker.
    out.writeNoException();
    return true;
  }
}
