package com.ixnefen.third_party;

import android.view.Surface;

/**
 * An EGL context with at most one surface (a window or an offscreen pbuffer) to draw into.
 */
public interface EglBase {
    /** The context to share GL objects with. */
    interface Context {
    }

    /** Guards drawing and swapping where several EGL contexts touch the same surfaces. */
    Object lock = new Object();

    int EGL_RECORDABLE_ANDROID = 0x3142;

    int[] CONFIG_PLAIN = {
            android.opengl.EGL14.EGL_RED_SIZE, 8,
            android.opengl.EGL14.EGL_GREEN_SIZE, 8,
            android.opengl.EGL14.EGL_BLUE_SIZE, 8,
            android.opengl.EGL14.EGL_RENDERABLE_TYPE, android.opengl.EGL14.EGL_OPENGL_ES2_BIT,
            android.opengl.EGL14.EGL_NONE
    };

    int[] CONFIG_PIXEL_BUFFER = {
            android.opengl.EGL14.EGL_RED_SIZE, 8,
            android.opengl.EGL14.EGL_GREEN_SIZE, 8,
            android.opengl.EGL14.EGL_BLUE_SIZE, 8,
            android.opengl.EGL14.EGL_RENDERABLE_TYPE, android.opengl.EGL14.EGL_OPENGL_ES2_BIT,
            android.opengl.EGL14.EGL_SURFACE_TYPE, android.opengl.EGL14.EGL_PBUFFER_BIT,
            android.opengl.EGL14.EGL_NONE
    };

    /** For a surface that feeds a video encoder. */
    int[] CONFIG_RECORDABLE = {
            android.opengl.EGL14.EGL_RED_SIZE, 8,
            android.opengl.EGL14.EGL_GREEN_SIZE, 8,
            android.opengl.EGL14.EGL_BLUE_SIZE, 8,
            android.opengl.EGL14.EGL_RENDERABLE_TYPE, android.opengl.EGL14.EGL_OPENGL_ES2_BIT,
            EGL_RECORDABLE_ANDROID, 1,
            android.opengl.EGL14.EGL_NONE
    };

    static EglBase create() {
        return new EglBase14(null, CONFIG_PLAIN);
    }

    static EglBase create(Context sharedContext) {
        return new EglBase14((EglBase14.Context) sharedContext, CONFIG_PIXEL_BUFFER);
    }

    static EglBase create(Context sharedContext, int[] configAttributes) {
        return new EglBase14((EglBase14.Context) sharedContext, configAttributes);
    }

    void createSurface(Surface surface);

    void createSurface(android.graphics.SurfaceTexture surfaceTexture);

    void createPbufferSurface(int width, int height);

    Context getEglBaseContext();

    boolean hasSurface();

    int surfaceWidth();

    int surfaceHeight();

    void releaseSurface();

    void release();

    void makeCurrent();

    void swapBuffers();

    void swapBuffers(long presentationTimeNs);
}
