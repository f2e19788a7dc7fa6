/*
 * Provides a process-wide Clock chosen once from the current platform when the class loads;
 * getInstance returns that clock.
 */
package timing;

import java.io.Serializable;

import platform.Platforms;

public abstract class Clock {
  public static final SystemClock DEFAULT = new SystemClock();
  
  private static final Clock instance = Platforms.CURRENT.defaultClock();
  
  public static final Clock getInstance() {
    return instance;
  }
  
  public abstract int getMillis();
  
  public static final class SystemClock extends Clock implements Serializable {
    private SystemClock() {}

    public int getMillis() {
      // Delegates to the clock returned by getInstance rather than reading the time itself.
      return getInstance().getMillis();
    }
  }
}
