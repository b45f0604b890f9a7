package com.ixnefen.pi_iroom.api;

/**
 * Fired by the pzvt timer when a task added with PIiLiveBaseApi.psAddTask is due; tag is the data
 * the task was added with.
 */
public interface PsTimerCallbackApi {
  void onFired(String tag);
}
