/*
 * Callback that receives SigMessage input and is told when registration succeeds.
 */
package com.ixnefen.pi_iroom.utils;

import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.data.SigMessage;

public interface SigMessageListener {
  @ObjectiveCName("onSigMessageInput:")
  void onSigMessageInput(SigMessage msg);

  void onRegisterSuccess();
}
