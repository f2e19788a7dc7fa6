package app.cast.session;

/** Checked exception that wraps another exception. */
public final class SessionWrapException extends Exception {

  /**
   * Keeps the given exception as the cause.
   */
  public SessionWrapException(final Exception e) {
    super(e);
  }
}
