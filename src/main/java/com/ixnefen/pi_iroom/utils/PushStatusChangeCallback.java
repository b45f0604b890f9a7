package com.ixnefen.pi_iroom.utils;

/**
 * Receives the push status whenever it changes (1 pushing, 0 not pushing).
 */
@Deprecated
public interface PushStatusChangeCallback {
  void onPushStatusChange(int status);
}
