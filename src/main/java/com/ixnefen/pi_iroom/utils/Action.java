package com.ixnefen.pi_iroom.utils;

/**
 * A parameterless callback.
 */
public interface Action {
  void call();
}
