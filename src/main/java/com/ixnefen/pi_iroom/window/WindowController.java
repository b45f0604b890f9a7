package com.ixnefen.pi_iroom.window;

import java.util.List;

/**
 * Hands out the windows of a peer's users.
 */
public interface WindowController {
  /**
   * A window for the user's video, marked as showing that user.
   */
  UserWindow obtainWindow(String rid, String uid, String veName);

  /**
   * Gives the window back once the user's video is gone.
   */
  void releaseWindow(UserWindow window);

  List<UserWindow> getUsedWindows();

  /**
   * Replaces the windows of the SDK layout; the users shown keep their order.
   */
  void resetWindows(List<UserWindow> windows);

  /**
   * Moves the user into the fullscreen window of the SDK layout. False when there is none, or the
   * user has no window.
   */
  boolean handleFullscreen(String uid, String veName);

  /**
   * The window showing the user, or null.
   */
  UserWindow findWindow(String uid, String veName);

  /**
   * Trades the places of two windows.
   */
  void swapWindows(UserWindow window, UserWindow other);
}
