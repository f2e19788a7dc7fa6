/*
 * Server side of ISessionProxy. Each transaction code maps to one SessionProxy method: setters
 * read a nullable Bundle or a boolean, and getters write their result. Codes 1, 5 and 6 write
 * their own reply and return at once. Codes 2, 3, 4, 7, 8 and 9 break out to one shared
 * no-exception reply, and unknown codes return false.
 */
package app.cast.session;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.internal.cast.BaseBinderStub;
import com.google.android.gms.internal.cast.ParcelHelper;

import app.cast.wrapper.ObjectWrapper;

public abstract class SessionProxyStub
    extends BaseBinderStub implements SessionProxy {

  public SessionProxyStub() {
    super("com.google.android.gms.cast.framework.ISessionProxy");
  }

  @Override
  protected final boolean dispatchTransaction(final int code, final Parcel in, final Parcel out, final int flags) {
    // Code numbers do not follow the interface's declaration order: 1 session object, 2 options, 3
    // created, 4 active, 5 creation time, 6 fixed integer, 7 updated, 8 configured, 9 closed.
    switch (code) {
      case 1: {
        final ObjectWrapper sessionObject = getSessionObject();
        out.writeNoException();
        ParcelHelper.writeInterface(out, sessionObject);
        // Returns here so that the shared writeNoException below does not write a second header
        // after the interface.
        return true;
      }

      case 2: {
        final Bundle bundle = ParcelHelper.readNullable(in, Bundle.CREATOR);
        setSessionOptions(bundle);
        break;
      }

      case 3: {
        final Bundle bundle = ParcelHelper.readNullable(in, Bundle.CREATOR);
        onSessionCreated(bundle);
        break;
      }

      case 4: {
        // Read with ParcelHelper.readBoolean, matching how the client side writes booleans with
        // ParcelHelper.writeBoolean.
        final boolean active = ParcelHelper.readBoolean(in);
        setSessionActive(active);
        break;
      }

      case 5: {
        final long creationTime = getCreationTime();
        out.writeNoException();
        out.writeLong(creationTime);
        return true;
      }

      case 6: {
        out.writeNoException();
        // Calls no interface method and replies with a fixed integer.
        out.writeInt(12451000);
        return true;
      }

      case 7: {
        final Bundle bundle = ParcelHelper.readNullable(in, Bundle.CREATOR);
        onSessionUpdated(bundle);
        break;
      }

      case 8: {
        final Bundle bundle = ParcelHelper.readNullable(in, Bundle.CREATOR);
        onSessionConfigured(bundle);
        break;
      }

      case 9: {
        final Bundle bundle = ParcelHelper.readNullable(in, Bundle.CREATOR);
        onSessionClosed(bundle);
        break;
      }

      default:
        return false;
    }

    // Reached only by the setter and lifecycle codes, none of which returns a value.
    out.writeNoException();
    return true;
  }
}
