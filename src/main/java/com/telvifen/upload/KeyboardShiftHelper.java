/*
 * Moves a view up while the soft keyboard is open so that the point the user last pressed stays
 * above it, and moves it back when the keyboard closes. Two listeners record that point in the
 * static lastTouchY: a touch listener on targetView, and a focus listener for descendants that
 * take focus. A global layout listener reads the value on each layout pass. Because lastTouchY is
 * static, every installed pair of views shares one value.
 */
package com.telvifen.upload;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.MotionEventCompat;

import com.message.presentation.util.DensityUtils;

public class KeyboardShiftHelper {
    private static float lastTouchY;

    /**
     * 键盘弹出时将targetView上移，使最后触摸的位置不被键盘遮挡；键盘收起时复位。
     */
    public static void installKeyboardListener(final View rootView, final View targetView) {
        // All three listeners are attached once and never removed.
        rootView.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int heightDiff = DensityUtils.getScreenHeight() - r.bottom;
                // A visible frame that ends more than 200 short of the screen height is treated as
                // an open keyboard.
                if (heightDiff > 200) {
                    // Example: screen 2000, visible bottom 1200 and a touch at 1500 give yOffset
                    // 300 and shrinkOffset min(200, 500) = 200, so the shift is -500 and the point
                    // ends at 1000, 200 above the keyboard. A touch at 900 gives -300, which is
                    // not above -200, so nothing moves.
                    float yOffset = lastTouchY - r.bottom;
                    float shrinkOffset = Math.min(200.0F, DensityUtils.getScreenHeight() - lastTouchY);
                    if (yOffset > -shrinkOffset) {
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.play(
                                ObjectAnimator.ofFloat(targetView, "translationY", 0, -yOffset - shrinkOffset)
                        );
                        animatorSet.setDuration(200).start();
                    }
                } else {
                    // This branch runs on every layout pass while the keyboard is closed,
                    // animating from the current offset back to zero.
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(
                            ObjectAnimator.ofFloat(targetView, "translationY", targetView.getTranslationY(), 0)
                    );
                    animatorSet.setDuration(200).start();
                }
            }
        });

        rootView.getRootView().getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // A child inside targetView may consume the press itself, so its focus gives the position.
                for (View v = newFocus; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    // Matches when newFocus itself or any of its ancestors is targetView. A null
                    // newFocus skips the loop.
                    if (v == targetView) {
                        int[] location = new int[2];
                        newFocus.getLocationOnScreen(location);
                        // Uses the vertical center of the focused view in screen coordinates, the
                        // same frame as the raw Y recorded on touch.
                        lastTouchY = location[1] + newFocus.getHeight() / 2.0F;
                        return;
                    }
                }
            }
        });

        targetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = event.getRawY();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so targetView's own touch handling
                // still runs.
                return false;
            }
        });
    }
}
