/*
 * Binder interface that returns a wrapped session proxy by id, whether a session is available, and
 * the provider name.
 */
package app.cast.session;

import android.os.IInterface;

import app.cast.wrapper.ObjectWrapper;

public interface SessionProvider extends IInterface {

  ObjectWrapper getSessionProxy(String sessionId);

  boolean isSessionAvailable();

  String getProviderName();
}
