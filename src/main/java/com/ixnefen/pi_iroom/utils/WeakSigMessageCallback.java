/*
 * Wraps a SigMessageListener in a weak reference and forwards both callbacks to it while it is
 * still reachable. Once the listener has been collected, each callback is logged as an error
 * instead. Holding the wrapper therefore does not keep the real listener alive.
 */
package com.ixnefen.pi_iroom.utils;

import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.data.SigMessage;

import java.lang.ref.WeakReference;

public class WeakSigMessageCallback implements SigMessageListener {

  private final Logger logger;
  private final WeakReference<SigMessageListener> callbackRef;

  @ObjectiveCName("initWithSigMessageCallback:withLogger:")
  public WeakSigMessageCallback(SigMessageListener callback, Logger logger) {
    callbackRef = new WeakReference<>(callback);
    this.logger = logger;
  }

  @Override
  public void onSigMessageInput(SigMessage msg) {
    // The referent is read once into a local, so it cannot be cleared between the null check and
    // the call.
    final SigMessageListener callback = callbackRef.get();
    if (callback != null) {
      callback.onSigMessageInput(msg);
    } else {
      logger.e(TAG, "onSigMessageInput null callback");
    }
  }

  @Override
  public void onRegisterSuccess() {
    final SigMessageListener callback = callbackRef.get();
    if (callback != null) {
      callback.onRegisterSuccess();
    } else {
      logger.e(TAG, "onRegisterSuccess null callback");
    }
  }

  /**
   * The same log tag is used for both null-callback messages.
   */
  private static final String TAG = "UiMemSafePeerCallback";
}
