package com.ixnefen.pi_iroom.utils;

/**
 * A callback that receives one value.
 */
public interface ValueCallback<T> {
  void call(T value);
}
