package com.ixnefen.pi_iroom.utils;

import com.ixnefen.pi_iroom.window.UserWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Windows for the SDK layout (layout type 1) when the app gives none.
 */
public class WindowFactory {
  private static final int SMALL_WIDTH = 240;
  private static final int SMALL_HEIGHT = 320;
  private static final int GAP = 10;

  /**
   * One fullscreen window (-1 by -1, matching the parent) for the first user, and three small
   * windows stacked down the left edge for the next ones.
   */
  public static List<UserWindow> defaultWindows() {
    List<UserWindow> windows = new ArrayList<>();
    windows.add(new UserWindow(0, 0, -1, -1));
    for (int i = 0; i < 3; i++) {
      windows.add(new UserWindow(GAP, GAP + i * (SMALL_HEIGHT + GAP), SMALL_WIDTH, SMALL_HEIGHT));
    }
    return windows;
  }
}
