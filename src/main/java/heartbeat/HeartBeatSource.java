package heartbeat;

import tasks.Task;

public interface HeartBeatSource {
  Task<String> fetchHeartBeat();
}
