package heartbeat;

import java.util.List;

final class HeartBeatResultValue extends HeartBeatResult {
  private final String userAgent;

  private final List<String> usedDates;

  HeartBeatResultValue(String str, List<String> list) {
    if (str == null) {
      throw new NullPointerException("Null userAgent");
    } else {
      this.userAgent = str;
      if (list != null) {
        this.usedDates = list;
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

  public boolean equals(Object paramObject) {
    boolean bool = true;
    if (paramObject == this) {
      return true;
    } else if (paramObject instanceof HeartBeatResult) {
      HeartBeatResult heartBeatResult = (HeartBeatResult) paramObject;
      return (!this.userAgent.equals(heartBeatResult.getUserAgent()) || !this.usedDates.equals(heartBeatResult.getUsedDates())) ? false : bool;
    } else {
      return false;
    }
  }

  public int hashCode() {
    return (this.userAgent.hashCode() ^ 0xF4243) * 1000003 ^ this.usedDates.hashCode();
  }

  public String toString() {
    String str1 = this.userAgent;
    String str2 = String.valueOf(this.usedDates);
    StringBuilder stringBuilder = new StringBuilder(str1.length() + 45 + str2.length());
    stringBuilder.append("HeartBeatResult{userAgent=");
    stringBuilder.append(str1);
    stringBuilder.append(", usedDates=");
    stringBuilder.append(str2);
    stringBuilder.append("}");
    return stringBuilder.toString();
  }
}
