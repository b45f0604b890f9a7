package com.ixnefen.pi_iroom.utils;

/**
 * Result of a request to the room server: the parsed response, or an error code.
 */
public interface RsCallback<T> {
  void onResponse(T response);

  void onFailure(int errorCode);
}
