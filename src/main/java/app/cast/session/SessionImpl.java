package app.cast.session;

import android.os.Bundle;

/**
 * One cast session of this process, driven by the remote side through {@link SessionProxyAdapter}. A
 * kind of session overrides the calls it acts on; the base acts on none. Bundle arguments may be null.
 */
public abstract class SessionImpl {

  private final long creationTime = System.currentTimeMillis();

  public void onSessionCreated(final Bundle bundle) {}

  public void setSessionActive(final boolean active) {}

  public void onSessionConfigured(final Bundle bundle) {}

  public void onSessionUpdated(final Bundle bundle) {}

  public void setSessionOptions(final Bundle bundle) {}

  public void onSessionClosed(final Bundle bundle) {}

  /** Wall-clock milliseconds at which this session object was made. */
  public final long getCreationTime() {
    return creationTime;
  }
}
