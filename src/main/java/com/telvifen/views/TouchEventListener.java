/*
 * Callback contract for touch, scroll and fling phases, with raw MotionEvents passed through
 * onTouchEvent.
 */
package com.telvifen.views;

import android.view.MotionEvent;

public interface TouchEventListener {
    void onTouchStart();
    void onTouchEvent(MotionEvent event);
    void onScrollStart();
    void onScrollEnd();
    void onFlingStart();
    void onFlingEnd();
}
