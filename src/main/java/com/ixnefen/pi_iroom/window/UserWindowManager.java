/*
 * Keeps the windows of a peer's users in two lists, the ones assigned to users and the ones still
 * free, and guards both with this object's monitor. obtainWindow takes a free window from the SDK
 * layout (type 1) or makes a new -1 by -1 window for other layouts, and releaseWindow gives SDK
 * windows back to the front of the free list. setWindows, swapWindows and applyLayout callers
 * change only the geometry of existing UserWindow objects, then MediaLayout.applyWindows pushes it
 * to the views. Calls to the listener in obtainWindow, releaseWindow and swapWindows are made
 * after the lock is released.
 */
package com.ixnefen.pi_iroom.window;

import android.view.View;

import com.ixnefen.pi_iroom.api.GuiApi;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.utils.ErrorReporter;
import com.ixnefen.pi_iroom.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The windows of one peer. With the SDK layout (type 1) users get the free windows of the layout
 * in order; with the app's layout (type 2) every user gets a window of its own that fills the
 * container the app supplies. The listener hears about every window taken, given back, moved,
 * clicked or long-pressed.
 */
public class UserWindowManager implements WindowController {
  private static final String TAG = "UserWindowManager";

  private final Logger logger;
  private final UserWindowUpdateListener listener;
  private final GuiApi gui;
  private final ErrorReporter reporter;
  /**
   * Windows in the order they were obtained; setWindows gives entry i the geometry of slot i of a
   * new layout.
   */
  private final List<UserWindow> usedWindows = new ArrayList<>();
  /**
   * Unused windows of the SDK layout; obtainWindow takes index 0 and releaseWindow inserts at 0,
   * so the window released last is handed out next.
   */
  private final List<UserWindow> freeWindows = new ArrayList<>();
  /**
   * May stay null; applyToViews then does nothing and geometry changes live only in the UserWindow
   * objects.
   */
  private MediaLayout mediaLayout;

  public UserWindowManager(Logger logger, UserWindowUpdateListener listener, GuiApi gui,
      int layoutType, ErrorReporter reporter) {
    this.logger = logger;
    this.listener = listener;
    this.gui = gui;
    this.reporter = reporter;
    logger.s(TAG, "new UserWindowManager, layoutType " + layoutType);
  }

  public synchronized void setMediaLayout(MediaLayout mediaLayout) {
    this.mediaLayout = mediaLayout;
  }

  /**
   * The windows of the SDK layout. Users already shown take the first ones, in order; the rest
   * are free. A user beyond the new windows keeps an empty (0 by 0) window.
   */
  public synchronized void setWindows(List<UserWindow> windows) {
    // A null list counts as no slots: every used window becomes 0 by 0 and the free list stays
    // empty.
    List<UserWindow> slots = windows == null ? new ArrayList<>() : new ArrayList<>(windows);
    freeWindows.clear();
    for (int i = 0; i < usedWindows.size(); i++) {
      UserWindow used = usedWindows.get(i);
      if (i < slots.size()) {
        UserWindow slot = slots.get(i);
        // The used window keeps its identity and user and only copies the slot's geometry. With 2
        // users and 3 slots, the users take the geometry of slots 0 and 1 and the slot 2 object
        // itself goes to freeWindows.
        used.update(slot.getLeft(), slot.getTop(), slot.getWidth(), slot.getHeight());
      } else {
        used.update(0, 0, 0, 0);
      }
    }
    for (int i = usedWindows.size(); i < slots.size(); i++) {
      freeWindows.add(slots.get(i));
    }
    applyToViews();
  }

  @Override
  public void resetWindows(List<UserWindow> windows) {
    setWindows(windows);
  }

  @Override
  public UserWindow obtainWindow(String rid, String uid, String veName) {
    UserWindow window;
    synchronized (this) {
      // The layout type is read from gui on each call; the constructor's layoutType is only
      // logged.
      if (gui.getLayoutType() == 1) {
        if (freeWindows.isEmpty()) {
          // With no free window the error is reported but a 0 by 0 window is still returned and
          // recorded as used.
          reporter.reportError(2024, "no free window for " + uid);
          window = new UserWindow(0, 0, 0, 0);
        } else {
          window = freeWindows.remove(0);
        }
      } else {
        window = new UserWindow(0, 0, -1, -1);
      }
      window.assign(rid, uid, veName);
      usedWindows.add(window);
    }
    logger.s(TAG, "obtainWindow " + window);
    if (listener != null) {
      listener.onWindowAdded(window);
    }
    return window;
  }

  @Override
  public void releaseWindow(UserWindow window) {
    if (window == null) {
      return;
    }
    synchronized (this) {
      // UserWindow does not override equals, so this matches by identity; a window not in use, or
      // released twice, returns here without telling the listener.
      if (!usedWindows.remove(window)) {
        return;
      }
    }
    logger.s(TAG, "releaseWindow " + window);
    if (listener != null) {
      // The listener still sees the window's rid, uid and ve name, since they are cleared only
      // afterwards.
      listener.onWindowRemoved(window);
    }
    synchronized (this) {
      window.assign(null, null, null);
      // 0 by 0 windows, such as the one made when no window was free, are dropped instead of
      // joining the free list.
      if (gui.getLayoutType() == 1 && window.getWidth() != 0) {
        freeWindows.add(0, window);
      }
    }
  }

  @Override
  public synchronized List<UserWindow> getUsedWindows() {
    // A copy, so callers can iterate without holding this monitor.
    return new ArrayList<>(usedWindows);
  }

  @Override
  public boolean handleFullscreen(String uid, String veName) {
    UserWindow window;
    UserWindow fullscreen = null;
    synchronized (this) {
      if (gui.getLayoutType() != 1) {
        return false;
      }
      window = findWindow(uid, veName);
      for (UserWindow used : usedWindows) {
        // The fullscreen window is the first used window sized -1 by -1.
        if (used.isFullscreen()) {
          fullscreen = used;
          break;
        }
      }
    }
    if (window == null || fullscreen == null) {
      return false;
    }
    // Trading geometry with the fullscreen window moves the user into it; a user already there
    // gets true with no swap.
    if (window != fullscreen) {
      swapWindows(window, fullscreen);
    }
    return true;
  }

  @Override
  public synchronized UserWindow findWindow(String uid, String veName) {
    for (UserWindow used : usedWindows) {
      // When veName is empty only the uid is compared, and the first match in obtain order wins.
      if (TextUtils.equals(used.getUid(), uid)
          && (TextUtils.isEmpty(veName) || TextUtils.equals(used.getVeName(), veName))) {
        return used;
      }
    }
    return null;
  }

  @Override
  public void swapWindows(UserWindow window, UserWindow other) {
    if (window == null || other == null || window == other) {
      return;
    }
    synchronized (this) {
      int left = window.getLeft();
      int top = window.getTop();
      int width = window.getWidth();
      int height = window.getHeight();
      // Only geometry moves; rid and uid stay on their objects. A at 0,0 640x360 and B at -1x-1
      // end with A at -1x-1 and B at 0,0 640x360.
      window.update(other.getLeft(), other.getTop(), other.getWidth(), other.getHeight());
      other.update(left, top, width, height);
      // Both windows are updated before the views are refreshed, under the same lock.
      applyToViews();
    }
    logger.s(TAG, "swapWindows " + window + " " + other);
    if (listener != null) {
      listener.onWindowMoved(window, other);
    }
  }

  void onWindowClick(View view) {
    // Views whose tag is not a UserWindow are ignored.
    if (listener != null && view.getTag() instanceof UserWindow) {
      listener.onWindowClick(view, ((UserWindow) view.getTag()).getUid());
    }
  }

  void onWindowLongPress(View view) {
    if (listener != null && view.getTag() instanceof UserWindow) {
      listener.onWindowLongPress(view, ((UserWindow) view.getTag()).getUid());
    }
  }

  private void applyToViews() {
    if (mediaLayout != null) {
      mediaLayout.applyWindows();
    }
  }
}
