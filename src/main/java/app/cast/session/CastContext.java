/*
 * Binder interface that reports a context's state bundle, session controller, session registry and
 * connection status.
 */
package app.cast.session;

import android.os.Bundle;
import android.os.IInterface;

public interface CastContext extends IInterface {

  Bundle getStateBundle();

  SessionController getSessionController();

  SessionRegistry getSessionRegistry();

  boolean isConnected();
}
