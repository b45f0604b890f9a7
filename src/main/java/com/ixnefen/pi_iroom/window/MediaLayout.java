/*
 * Touch handling is a small state machine over touchedView, downX/downY, moved and longPressed.
 * ACTION_DOWN picks the topmost window child and schedules longPress. ACTION_MOVE may cancel that
 * and translate the view. ACTION_UP or ACTION_CANCEL clears the state and resets the translation.
 * Swaps, clicks and long presses go to the UserWindowManager; children are repositioned only when
 * applyWindows runs.
 */
package com.ixnefen.pi_iroom.window;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view that holds the videos of the SDK layout. Each child carries its UserWindow as tag and
 * is placed where that window says. A tap reports a click, holding longer than pressTimeThreshold
 * a long press, and, when draggable, moving more than dragDistanceThreshold drags the window;
 * dropping it on another window trades their places.
 */
public class MediaLayout extends FrameLayout {
  private final UserWindowManager windowManager;
  private final int dragDistanceThreshold;
  private final long pressTimeThreshold;
  private final boolean draggable;

  private View touchedView;
  private float downX;
  private float downY;
  private boolean moved;
  private boolean longPressed;
  /**
   * A single Runnable instance, so removeCallbacks with this same reference cancels the pending
   * delayed post.
   */
  private final Runnable longPress = this::onLongPress;

  public MediaLayout(Context context, UserWindowManager windowManager, int dragDistanceThreshold,
      long pressTimeThreshold, boolean draggable) {
    super(context);
    this.windowManager = windowManager;
    this.dragDistanceThreshold = dragDistanceThreshold;
    this.pressTimeThreshold = pressTimeThreshold;
    this.draggable = draggable;
  }

  /**
   * Places every child at its window; may be called from any thread.
   */
  void applyWindows() {
    // Posting runs the loop on the view's UI thread, where layout params may be changed. Each
    // child's tag is read when the task runs, not when applyWindows is called.
    post(() -> {
      for (int i = 0; i < getChildCount(); i++) {
        View child = getChildAt(i);
        if (!(child.getTag() instanceof UserWindow)) {
          continue;
        }
        UserWindow window = (UserWindow) child.getTag();
        // A width or height of -1 equals LayoutParams.MATCH_PARENT, which is how the fullscreen
        // window fills the parent.
        LayoutParams params = new LayoutParams(window.getWidth(), window.getHeight());
        params.topMargin = window.getTop();
        // setMarginStart exists only from API 17. On a right-to-left layout the start margin lies
        // on the right side.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          params.setMarginStart(window.getLeft());
        } else {
          params.leftMargin = window.getLeft();
        }
        child.setLayoutParams(params);
      }
    });
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Only a DOWN that lands on a window is intercepted. The rest of that gesture then comes to
    // onTouchEvent, while touches elsewhere stay with the children.
    return event.getActionMasked() == MotionEvent.ACTION_DOWN && findWindowView(event.getX(), event.getY()) != null;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        touchedView = findWindowView(event.getX(), event.getY());
        if (touchedView == null) {
          return false;
        }
        downX = event.getX();
        downY = event.getY();
        moved = false;
        longPressed = false;
        // Fires after pressTimeThreshold ms unless a move past the drag threshold, UP or CANCEL
        // removes it first.
        postDelayed(longPress, pressTimeThreshold);
        return true;
      case MotionEvent.ACTION_MOVE:
        if (touchedView == null) {
          return false;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        // Example: with threshold 10, dx 6 and dy 8 give 10.0, not above 10, so nothing moves yet;
        // dy 9 gives about 10.8 and starts the drag.
        if (!moved && Math.hypot(dx, dy) > dragDistanceThreshold) {
          moved = true;
          removeCallbacks(longPress);
        }
        // The translation follows the finger relative to the down point; once a long press has
        // fired, the window is not dragged.
        if (moved && draggable && !longPressed) {
          touchedView.setTranslationX(dx);
          touchedView.setTranslationY(dy);
        }
        return true;
      case MotionEvent.ACTION_UP:
        if (touchedView == null) {
          return false;
        }
        removeCallbacks(longPress);
        View dragged = touchedView;
        touchedView = null;
        dragged.setTranslationX(0);
        dragged.setTranslationY(0);
        if (moved && draggable && !longPressed) {
          // The hit test excludes the dragged view, so a drop over its own place finds another
          // window or none.
          View target = findWindowView(event.getX(), event.getY(), dragged);
          if (target != null) {
            windowManager.swapWindows((UserWindow) dragged.getTag(), (UserWindow) target.getTag());
          }
        } else if (!moved && !longPressed) {
          // A click needs the finger to have stayed within the threshold and released before the
          // long press fired.
          windowManager.onWindowClick(dragged);
        }
        return true;
      case MotionEvent.ACTION_CANCEL:
        removeCallbacks(longPress);
        if (touchedView != null) {
          touchedView.setTranslationX(0);
          touchedView.setTranslationY(0);
          touchedView = null;
        }
        return true;
      default:
        // Other actions, such as extra pointers, are consumed only while a gesture on a window is
        // running.
        return touchedView != null;
    }
  }

  private void onLongPress() {
    // Guards against a late run: moved can have cancelled the gesture's intent even if the
    // callback was already dequeued.
    if (touchedView != null && !moved) {
      longPressed = true;
      windowManager.onWindowLongPress(touchedView);
    }
  }

  private View findWindowView(float x, float y) {
    return findWindowView(x, y, null);
  }

  /**
   * The topmost child with a window under the point, other than except.
   */
  private View findWindowView(float x, float y, View except) {
    for (int i = getChildCount() - 1; i >= 0; i--) {
      View child = getChildAt(i);
      if (child == except || child.getVisibility() != VISIBLE || !(child.getTag() instanceof UserWindow)) {
        continue;
      }
      // Hit testing uses layout bounds in this view's coordinates and ignores translation, so a
      // dragged view is found at its original place.
      if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
        return child;
      }
    }
    return null;
  }
}
