/*
 * Contract for views that hand each touch event plus their size to a pluggable Interceptor2.
 */
package com.mivino.hulua.Surface;

import android.view.MotionEvent;

public interface TouchInterceptable {

    public interface Interceptor2 {
        public void intercept(MotionEvent event, int width, int height);
    }

    void setInterceptor(Interceptor2 interceptor2);
}
