/*
 * Binder interface for session lifecycle callbacks. Each receives the session as an ObjectWrapper
 * plus a value such as a flag, error code, reason, status or string. SessionEventDispatcher
 * implements it by unwrapping, filtering by type and forwarding. getWrappedSession is the one
 * method that returns a wrapper instead of taking one.
 */
package app.cast.session;

import android.os.IInterface;

import app.cast.wrapper.ObjectWrapper;

public interface SessionEventListener extends IInterface {

  void onSessionResumed(ObjectWrapper wrappedSession, boolean wasSuspended);

  void onSessionStartFailed(ObjectWrapper wrappedSession, int errorCode);

  void onSessionEnded(ObjectWrapper wrappedSession, int error);

  void onSessionMetadataChanged(ObjectWrapper wrappedSession, String metadata);

  void onTextMessageReceived(ObjectWrapper wrappedSession, String message);

  void onSessionStatusChanged(ObjectWrapper wrappedSession, int status);

  ObjectWrapper getWrappedSession();

  void onSessionStarted(ObjectWrapper wrappedSession);

  void onSessionSuspended(ObjectWrapper wrappedSession, int reason);

  void onSessionStarting(ObjectWrapper wrappedSession);
}
