/*
 * Receives session-event transactions from the remote cast framework and turns each one into a
 * call on the SessionEventListener methods a subclass implements. Event codes unmarshal the
 * session wrapper binder and then, where there is one, a single int, boolean or string argument.
 * They reply with only the no-exception header. Code 1 instead asks the subclass for its wrapped
 * session and writes it back, while unknown codes return false.
 */
package app.cast.session;

import android.os.Parcel;

import com.google.android.gms.internal.cast.BaseBinderStub;
import com.google.android.gms.internal.cast.ParcelHelper;

import app.cast.wrapper.ObjectWrapper;
import app.cast.wrapper.ObjectWrappers;

public abstract class SessionEventListenerStub
    extends BaseBinderStub implements SessionEventListener {

  public SessionEventListenerStub() {
    super("com.google.android.gms.cast.framework.ISessionEventListener");
  }

  /**
   * Codes 1 to 10 are the listener's calls; every event carries the wrapped session first, read as a
   * binder.
   */
  @Override
  protected final boolean dispatchTransaction(final int code, final Parcel in, final Parcel out, final int flags) {
    switch (code) {
      case 1: {
        final ObjectWrapper wrappedSession = getWrappedSession();
        // The no-exception header has to come before the result because the caller reads the
        // header first; the early return skips the shared header at the end.
        out.writeNoException();
        ParcelHelper.writeInterface(out, wrappedSession);
        return true;
      }

      case 2:
        onSessionStarting(ObjectWrappers.asInterface(in.readStrongBinder()));
        break;

      case 3:
        onSessionStarted(ObjectWrappers.asInterface(in.readStrongBinder()));
        break;

      case 4: {
        final ObjectWrapper wrappedSession = ObjectWrappers.asInterface(in.readStrongBinder());
        // Arguments are read in the order they were written, binder first and then the int;
        // swapping the reads would misalign every value after them.
        onSessionStartFailed(wrappedSession, in.readInt());
        break;
      }

      case 5: {
        final ObjectWrapper wrappedSession = ObjectWrappers.asInterface(in.readStrongBinder());
        onSessionEnded(wrappedSession, in.readInt());
        break;
      }

      case 6: {
        final ObjectWrapper wrappedSession = ObjectWrappers.asInterface(in.readStrongBinder());
        onSessionResumed(wrappedSession, ParcelHelper.readBoolean(in));
        break;
      }

      case 7: {
        final ObjectWrapper wrappedSession = ObjectWrappers.asInterface(in.readStrongBinder());
        onSessionSuspended(wrappedSession, in.readInt());
        break;
      }

      case 8: {
        final ObjectWrapper wrappedSession = ObjectWrappers.asInterface(in.readStrongBinder());
        onSessionMetadataChanged(wrappedSession, in.readString());
        break;
      }

      case 9: {
        final ObjectWrapper wrappedSession = ObjectWrappers.asInterface(in.readStrongBinder());
        onTextMessageReceived(wrappedSession, in.readString());
        break;
      }

      case 10: {
        final ObjectWrapper wrappedSession = ObjectWrappers.asInterface(in.readStrongBinder());
        onSessionStatusChanged(wrappedSession, in.readInt());
        break;
      }

      // Version query with the fixed constant of the other stubs.
      case 11: {
        out.writeNoException();
        out.writeInt(12451000);
        return true;
      }

      default:
        // Returning false reports the code as not handled, and nothing is written to the reply.
        return false;
    }

    // All cases that break share this reply: a header with no result, so the caller learns only
    // that the event was delivered.
    out.writeNoException();
    return true;
  }
}
