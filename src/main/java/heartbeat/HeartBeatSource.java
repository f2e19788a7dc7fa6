/*
 * Supplies a heartbeat string asynchronously as a Play services Task.
 */
package heartbeat;

import com.google.android.gms.tasks.Task;

public interface HeartBeatSource {
  Task<String> fetchHeartBeat();
}
