/*
 * Server side of ISessionProvider. Each handled code calls one provider method and writes a
 * no-exception header followed by the result, and unknown codes return false.
 */
package app.cast.session;

import android.os.Parcel;

import com.google.android.gms.internal.cast.BaseBinderStub;
import com.google.android.gms.internal.cast.ParcelHelper;

import app.cast.wrapper.ObjectWrapper;

public abstract class SessionProviderStub
    extends BaseBinderStub implements SessionProvider {

  public SessionProviderStub() {
    super("com.google.android.gms.cast.framework.ISessionProvider");
  }

  @Override
  protected final boolean dispatchTransaction(final int code, final Parcel in, final Parcel out, final int flags) {
    switch (code) {
      case 1: {
        final String sessionId = in.readString();
        final ObjectWrapper sessionProxy = getSessionProxy(sessionId);
        out.writeNoException();
        // The returned proxy is written with ParcelHelper.writeInterface, after the reply header.
        ParcelHelper.writeInterface(out, sessionProxy);
        break;
      }

      case 2: {
        final boolean available = isSessionAvailable();
        out.writeNoException();
        ParcelHelper.writeBoolean(out, available);
        break;
      }

      case 3: {
        final String providerName = getProviderName();
        out.writeNoException();
        out.writeString(providerName);
        break;
      }

      // Code 4 calls no provider method and replies with a fixed integer.
      case 4: {
        out.writeNoException();
        out.writeInt(12451000);
        break;
      }

      default:
        return false;
    }

    // Every handled case already wrote its own writeNoException, so nothing is written here. This
    // differs from the other stubs, which write a shared reply after the switch.
    return true;
  }
}
