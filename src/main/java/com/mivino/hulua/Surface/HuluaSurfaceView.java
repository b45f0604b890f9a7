/*
 * SurfaceView that also hands each touch event, after normal view dispatch, to an optional
 * Interceptor2 set through setInterceptor, together with the view's current width and height.
 */
package com.mivino.hulua.Surface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class HuluaSurfaceView extends SurfaceView implements TouchInterceptable {

    public Interceptor2 interceptor;

    public HuluaSurfaceView(Context context) {
        super(context);
    }

    public HuluaSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HuluaSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    public void setInterceptor(Interceptor2 interceptor) {
        this.interceptor = interceptor;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Normal dispatch runs first and its result is returned unchanged, so the interceptor only
        // observes the event and cannot change whether it counts as handled.
        boolean handled = super.dispatchTouchEvent(event);
        if (interceptor != null) {
            interceptor.intercept(event, getWidth(), getHeight());
        }
        return handled;
    }
}
