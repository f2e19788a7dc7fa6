/*
 * Holds the two parts of a HeartBeatResult and supplies value-based equality, hashing and a
 * readable string form.
 */
package heartbeat;

import java.util.List;

final class HeartBeatResultValue extends HeartBeatResult {
  private final String userAgent;

  private final List<String> usedDates;

  HeartBeatResultValue(String userAgent, List<String> usedDates) {
    // The user agent is checked first, so passing two nulls reports "Null userAgent"; the list is
    // stored as given, not copied.
    if (userAgent == null) {
      throw new NullPointerException("Null userAgent");
    } else {
      this.userAgent = userAgent;
      if (usedDates != null) {
        this.usedDates = usedDates;
        return;
      }
      throw new NullPointerException("Null usedDates");
    }
  }

  public List<String> getUsedDates() {
    return this.usedDates;
  }

  public String getUserAgent() {
    return this.userAgent;
  }

  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof HeartBeatResult) {
      HeartBeatResult heartBeatResult = (HeartBeatResult) o;
      return this.userAgent.equals(heartBeatResult.getUserAgent()) && this.usedDates.equals(heartBeatResult.getUsedDates());
    } else {
      return false;
    }
  }

  public int hashCode() {
    // Mixes the two hashes with the multiplier 1000003, so results that are equal by equals give
    // equal hashes.
    return (this.userAgent.hashCode() ^ 1000003) * 1000003 ^ this.usedDates.hashCode();
  }

  public String toString() {
    String dates = String.valueOf(this.usedDates);
    // The builder is presized from both parts' lengths plus room for the fixed text, so appending
    // does not have to grow it.
    StringBuilder stringBuilder = new StringBuilder(this.userAgent.length() + 45 + dates.length());
    stringBuilder.append("HeartBeatResult{userAgent=");
    stringBuilder.append(this.userAgent);
    stringBuilder.append(", usedDates=");
    stringBuilder.append(dates);
    stringBuilder.append("}");
    return stringBuilder.toString();
  }
}
