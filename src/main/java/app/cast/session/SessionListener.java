package app.cast.session;

/**
 * Session lifecycle events of one session type, as {@link SessionEventDispatcher} delivers them.
 *
 * @param <T> The type of Session the events are about.
 */
public interface SessionListener<T extends SessionImpl> {

  void onSessionStarting(T session);

  void onSessionStarted(T session);

  void onSessionStartFailed(T session, int error);

  void onSessionEnded(T session, int error);

  void onSessionResumed(T session, boolean wasSuspended);

  void onSessionSuspended(T session, int reason);

  void onSessionMetadataChanged(T session, String metadata);

  void onTextMessageReceived(T session, String message);

  void onSessionStatusChanged(T session, int status);
}
