package com.telvifen.hulua;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mivino.hulua.Surface.TouchInterceptable;
import com.telvifen.views.LTextureSavedView;

/**
 * The view the Live2D avatar is drawn on: an LTextureSavedView, so the drawn texture survives the
 * view being hidden or detached, that also hands its touches to the engine (see
 * Hulua.setTouchInterceptable).
 */
public class Live2dTextureView extends LTextureSavedView implements TouchInterceptable {

    private Interceptor2 interceptor;

    public Live2dTextureView(Context context) {
        super(context);
    }

    public Live2dTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Live2dTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setInterceptor(Interceptor2 interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Puts the saved texture back on the view.
     */
    public void resume() {
        restoreSurface();
    }

    /**
     * Releases the saved texture and its Surface.
     */
    public void release() {
        releaseSurface();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        if (interceptor != null) {
            interceptor.intercept(event, getWidth(), getHeight());
        }
        return handled;
    }
}
