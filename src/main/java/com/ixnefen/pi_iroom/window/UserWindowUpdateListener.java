package com.ixnefen.pi_iroom.window;

import android.view.View;

/**
 * Tells the app which users' windows are in use and how the user interacts with them.
 */
public interface UserWindowUpdateListener {
  void onWindowAdded(UserWindow window);

  void onWindowRemoved(UserWindow window);

  /**
   * The two windows traded places.
   */
  void onWindowMoved(UserWindow window, UserWindow other);

  void onWindowClick(View view, String uid);

  void onWindowLongPress(View view, String uid);
}
