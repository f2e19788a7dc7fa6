/*
 * Binder interface for driving a session's lifecycle with Bundle payloads and for reading its
 * creation time and wrapped session object. SessionProxyAdapter forwards each call to a
 * SessionImpl.
 */
package app.cast.session;

import android.os.Bundle;
import android.os.IInterface;

import app.cast.wrapper.ObjectWrapper;

public interface SessionProxy extends IInterface {

  void onSessionCreated(Bundle bundle);

  void setSessionActive(boolean active);

  void onSessionConfigured(Bundle bundle);

  void onSessionUpdated(Bundle bundle);

  void setSessionOptions(Bundle bundle);

  void onSessionClosed(Bundle bundle);

  long getCreationTime();

  ObjectWrapper getSessionObject();
}
