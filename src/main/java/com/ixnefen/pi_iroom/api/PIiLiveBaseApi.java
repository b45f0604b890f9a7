package com.ixnefen.pi_iroom.api;

/**
 * The live base library: the shared clock (pzvt), timers on it and requests to the room server.
 */
public interface PIiLiveBaseApi {
  /**
   * Calls callback with data when the pzvt clock reaches pzvt. Returns the task id.
   */
  int psAddTask(PsTimerCallbackApi callback, long pzvt, String data);

  void psRemoveTask(int taskId);

  /**
   * The current pzvt in ms, or -1 when the clock is unavailable.
   */
  long getPzvt();

  /**
   * Re-syncs the pzvt clock; 0 means it is unavailable.
   */
  int refreshPzvt(int optional);

  /**
   * Posts body to the room server at path, with an optional extra header line. Returns the reply,
   * or null when the request failed.
   */
  String postRoomServer(String path, String body, String header, int timeoutMs);
}
