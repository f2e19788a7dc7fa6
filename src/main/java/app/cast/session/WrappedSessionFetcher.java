package app.cast.session;

import android.os.RemoteException;

import app.cast.internal.Logger;
import app.cast.wrapper.ObjectWrapper;

/**
 * Fetches the wrapped object from a {@link SessionController}, logging and returning null when the
 * remote call fails.
 */
public final class WrappedSessionFetcher {

  /**
   * The tag reads "DiscoveryManager" though this class fetches from a SessionController; search
   * logs under that name.
   */
  private static final Logger logger = new Logger("DiscoveryManager");

  private final SessionController session;

  WrappedSessionFetcher(final SessionController session) {
    this.session = session;
  }

  /**
   * Returns null, never throws, when the remote call fails, so callers must handle a null wrapper.
   */
  public final ObjectWrapper fetchWrappedSession() {
    try {
      return session.getWrappedThis();
    } catch (final RemoteException e) {
      final String methodName = "getWrappedThis";
      logger.errorWithThrowable(
          e,
          "Unable to call %s on %s.",
          methodName,
          SessionController.class.getSimpleName());
    }
    return null;
  }
}
