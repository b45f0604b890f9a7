package com.ixnefen.pi_iroom.api;

/**
 * The SDK's log sink: s for ordinary lines, e for errors.
 */
public interface Logger {
  void s(String tag, String msg);

  void e(String tag, String msg);
}
