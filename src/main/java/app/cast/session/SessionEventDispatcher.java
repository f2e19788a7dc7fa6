/*
 * Every callback follows the same steps. It unwraps the ObjectWrapper and casts it to SessionImpl,
 * then drops the event if the session is not an instance of the class given at construction.
 * Otherwise it casts to that class and calls the SessionListener method of the same name with the
 * other arguments unchanged. The listener and the class never change after construction.
 * getWrappedSession returns the listener wrapped, not a session.
 */
package app.cast.session;

import static app.cast.wrapper.ObjectWrappers.unwrap;
import static app.cast.wrapper.ObjectWrappers.wrap;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

import app.cast.wrapper.ObjectWrapper;

/**
 * Forwards session events received through {@link SessionEventListener} to a SessionListener,
 * ignoring sessions that are not of the listener's type.
 *
 * @param <T> The type of Session associated with the SessionListener instance.
 */
public final class SessionEventDispatcher<T extends SessionImpl> extends SessionEventListenerStub {

  /**
   * The Checker Framework annotation allows the listener to be an object that is still being
   * initialized. The field is read only inside the callbacks.
   */
  @NotOnlyInitialized private final SessionListener<T> listener;
  /**
   * Serves both as the isInstance filter and as the cast target. If it is a subclass S, events
   * carrying any other SessionImpl subclass are skipped.
   */
  private final Class<T> type;

  public SessionEventDispatcher(
      final SessionListener<T> listener, final Class<T> type) {
    this.listener = listener;
    this.type = type;
  }

  @Override
  public final void onSessionResumed(final ObjectWrapper object, final boolean wasSuspended) {
    // The SessionImpl cast happens before the filter, so a wrapped object of any other class
    // throws ClassCastException. A null result passes the cast and is dropped, because
    // isInstance(null) is false.
    final SessionImpl item = (SessionImpl) unwrap(object);
    if (!type.isInstance(item)) return;

    // The listener is checked after the type filter. With a null listener every event is a no-op.
    if (listener != null) {
      listener.onSessionResumed(type.cast(item), wasSuspended);
    }
  }

  @Override
  public final void onSessionStartFailed(final ObjectWrapper object, final int error) {
    // Same unwrap, filter and forward steps; the error code is passed on unchanged.
    final SessionImpl item = (SessionImpl) unwrap(object);
    if (!type.isInstance(item)) return;
    if (listener != null) {
      listener.onSessionStartFailed(type.cast(item), error);
    }
  }

  @Override
  public final void onSessionEnded(final ObjectWrapper object, final int error) {
    final SessionImpl item = (SessionImpl) unwrap(object);
    if (!type.isInstance(item)) return;

    if (listener != null) {
      listener.onSessionEnded(type.cast(item), error);
    }
  }

  @Override
  public final void onSessionMetadataChanged(
      final ObjectWrapper object, final String metadata) {
    // The metadata string is forwarded as received, including null.
    final SessionImpl item = (SessionImpl) unwrap(object);
    if (!type.isInstance(item)) return;

    if (listener != null) {
      listener.onSessionMetadataChanged(type.cast(item), metadata);
    }
  }

  @Override
  public final void onTextMessageReceived(
      final ObjectWrapper object, final String message) {
    // The text message is forwarded unchanged to a session of the matching type only.
    final SessionImpl item = (SessionImpl) unwrap(object);
    if (!type.isInstance(item)) return;

    if (listener != null) {
      listener.onTextMessageReceived(type.cast(item), message);
    }
  }

  @Override
  public final void onSessionStatusChanged(final ObjectWrapper object, final int status) {
    final SessionImpl item = (SessionImpl) unwrap(object);
    if (!type.isInstance(item)) return;

    if (listener != null) {
      listener.onSessionStatusChanged(type.cast(item), status);
    }
  }

  @Override
  public final ObjectWrapper getWrappedSession() {
    // Wraps the listener itself, which is why this method takes no wrapper argument.
    return wrap(listener);
  }

  @Override
  public final void onSessionStarted(final ObjectWrapper object) {
    final SessionImpl item = (SessionImpl) unwrap(object);
    if (!type.isInstance(item)) return;
    if (listener != null) {
      listener.onSessionStarted(type.cast(item));
    }
  }

  @Override
  public final void onSessionSuspended(final ObjectWrapper object, final int reason) {
    // Same steps as the other callbacks; the suspend reason is forwarded unchanged.
    final SessionImpl item = (SessionImpl) unwrap(object);
    if (!type.isInstance(item)) return;
    if (listener != null) {
      listener.onSessionSuspended(type.cast(item), reason);
    }
  }

  @Override
  public final void onSessionStarting(final ObjectWrapper object) {
    // Like onSessionStarted, this passes only the typed session, with no extra value.
    final SessionImpl item = (SessionImpl) unwrap(object);
    if (!type.isInstance(item)) return;
    if (listener != null) {
      listener.onSessionStarting(type.cast(item));
    }
  }
}
