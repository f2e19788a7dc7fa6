/*
 * Adapts a SessionImpl to the SessionProxy binder interface. Each lifecycle call is forwarded
 * unchanged to the one held session, which keeps all the state. getSessionObject returns that
 * session wrapped with ObjectWrappers.wrap.
 */
package app.cast.session;

import static app.cast.wrapper.ObjectWrappers.wrap;

import android.os.Bundle;

import app.cast.wrapper.ObjectWrapper;

final class SessionProxyAdapter extends SessionProxyStub {

  /**
   * Set once in the constructor. Every call in this class goes to this session.
   */
  final SessionImpl session;

  SessionProxyAdapter(final SessionImpl sessionImpl, final SessionFactory sessionFactory) {
    session = sessionImpl;
  }

  @Override
  public final void onSessionCreated(final Bundle bundle) {
    // The bundle is passed through as received, including null.
    session.onSessionCreated(bundle);
  }

  @Override
  public final void setSessionActive(final boolean active) {
    session.setSessionActive(active);
  }

  @Override
  public final void onSessionConfigured(final Bundle bundle) {
    session.onSessionConfigured(bundle);
  }

  @Override
  public final void onSessionUpdated(final Bundle bundle) {
    session.onSessionUpdated(bundle);
  }

  @Override
  public final void setSessionOptions(final Bundle bundle) {
    session.setSessionOptions(bundle);
  }

  @Override
  public final void onSessionClosed(final Bundle bundle) {
    session.onSessionClosed(bundle);
  }

  @Override
  public final long getCreationTime() {
    return session.getCreationTime();
  }

  @Override
  public final ObjectWrapper getSessionObject() {
    // Wraps the held session, so the caller receives an ObjectWrapper around the same SessionImpl
    // this adapter forwards to.
    return wrap(session);
  }
}
