/*
 * Folds a list of transcoder statuses into one boolean. A status counts as good when its delayMs
 * is below maxDelay and its netBr is positive. The mode decides whether any status or all of them
 * must be good.
 */
package com.ixnefen.pi_iroom.utils;

import com.ixnefen.pi_iroom.api.TranscoderStatus;

import java.util.ArrayList;
import java.util.List;

public class StatusReducer {

  public static final int MODE_ANY = 0;
  public static final int MODE_ALL = 1;

  private static final List<Reducer> REDUCERS = new ArrayList<>(2);

  static {
    // MODE_ANY and MODE_ALL double as list indices, so the reducers must be added in this order.
    // Any other mode makes REDUCERS.get throw IndexOutOfBoundsException.
    REDUCERS.add(
        MODE_ANY,
        new Reducer() {

          @Override
          public boolean identity() {
            return false;
          }

          @Override
          public boolean combine(boolean a, boolean b) {
            return a || b;
          }
        });

    REDUCERS.add(
        MODE_ALL,
        new Reducer() {

          @Override
          public boolean identity() {
            return true;
          }

          @Override
          public boolean combine(boolean a, boolean b) {
            return a && b;
          }
        });
  }

  public static boolean reduce(int mode, List<TranscoderStatus> statusList, int maxDelay) {
    final Reducer reducer = REDUCERS.get(mode);
    // Starting from the identity means an empty list returns false for MODE_ANY and true for
    // MODE_ALL.
    boolean current = reducer.identity();
    for (int i = 0, size = statusList.size(); i < size; ++i) {
      TranscoderStatus status = statusList.get(i);
      // The comparison is strict, so with maxDelay 500 a status with delayMs 500 is not good.
      boolean next = status.delayMs < maxDelay && status.netBr > 0;
      current = reducer.combine(current, next);
    }
    return current;
  }

  /**
   * A boolean monoid: combining any value with identity() must give back that value.
   */
  public interface Reducer {

    boolean identity();

    boolean combine(boolean a, boolean b);
  }
}
