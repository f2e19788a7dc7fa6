/*
 * Declares how a heartbeat tag is resolved to a Scope, each scope carrying a fixed integer code
 * from 0 to 3.
 */
package heartbeat;

public interface HeartBeatController {
  Scope resolveScope(String heartBeatTag);
  
  enum Scope {
    NONE(0),
    SDK(1),
    GLOBAL(2),
    COMBINED(3);
    
    private final int code;
    
    Scope(int codeIn) {
      this.code = codeIn;
    }
    
    public int getCode() {
      return this.code;
    }
  }
}
