package com.ixnefen.pi_iroom.impl;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.PIiLiveBaseApi;
import com.ixnefen.pi_iroom.api.PsTimerCallbackApi;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.ps_native.PIiLiveBaseJNI;

/**
 * PIiLiveBaseApi over the iLiveBase native library.
 */
public class AndroidPIiLiveBase implements PIiLiveBaseApi {
  private static final AndroidPIiLiveBase INSTANCE = new AndroidPIiLiveBase();

  private AndroidPIiLiveBase() {
  }

  public static AndroidPIiLiveBase getInstance() {
    return INSTANCE;
  }

  /**
   * The native timer takes a delay, so the time left until pzvt is passed; a time already past
   * fires at once. The callback gets back the task's data.
   */
  @Override
  public int psAddTask(PsTimerCallbackApi callback, long pzvt, String data) {
    long delayMs = Math.max(0, pzvt - getPzvt());
    return PIiLiveBaseJNI.psAddTask(taskId -> callback.onFired(data), delayMs, data);
  }

  @Override
  public void psRemoveTask(int taskId) {
    PIiLiveBaseJNI.psRemoveTask(taskId);
  }

  @Override
  public long getPzvt() {
    return PIiLiveBaseJNI.getPzvt();
  }

  @Override
  public int refreshPzvt(int optional) {
    return PIiLiveBaseJNI.PI_refreshPzvt(optional, null);
  }

  /**
   * Goes to the room server of the edge node chosen at initialize (ndSelect).
   */
  @Override
  public String postRoomServer(String path, String body, String header, int timeoutMs) {
    if (TextUtils.isEmpty(header)) {
      return PIiLiveBaseJNI.Room_Server_Post(PIiRoomShared.getNdSelect(), path, body, timeoutMs);
    }
    return PIiLiveBaseJNI.Room_Server_Post_With_Header(
        PIiRoomShared.getNdSelect(), path, header, body, timeoutMs);
  }
}
