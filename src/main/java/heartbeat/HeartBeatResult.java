/*
 * Immutable value pairing a user agent with a list of date strings; create builds the
 * HeartBeatResultValue implementation, which rejects null for either part.
 */
package heartbeat;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class HeartBeatResult {
  public static HeartBeatResult create(String userAgent, List<String> usedDates) {
    return new HeartBeatResultValue(userAgent, usedDates);
  }
  
  public abstract List<String> getUsedDates();
  
  public abstract String getUserAgent();
}
