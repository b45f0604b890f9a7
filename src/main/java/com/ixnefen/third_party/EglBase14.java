/*
 * Holds one EGL 1.4 display, one chosen config, one OpenGL ES 2 context and at most one drawing
 * surface, either a window surface or a pbuffer. The constructor initializes the display, takes
 * the first config matching the given attributes and creates the context, optionally sharing
 * objects with another instance's context. A surface must exist before makeCurrent, and must be
 * released before another can be made. Context creation, eglMakeCurrent and buffer swaps are done
 * under the shared EglBase.lock. release destroys the surface and context and terminates the
 * display; later calls to release then return at once.
 */
package com.ixnefen.third_party;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * EglBase on EGL 1.4 (android.opengl.EGL14), OpenGL ES 2.
 */
public class EglBase14 implements EglBase {
    public static class Context implements EglBase.Context {
        /**
         * The EGLContext handed to the constructor of another EglBase14 so both contexts share GL
         * objects.
         */
        private final EGLContext eglContext;

        public Context(EGLContext eglContext) {
            this.eglContext = eglContext;
        }

        @Override
        public String toString() {
            return "EglBase14.Context{" + eglContext + "}";
        }
    }

    private EGLContext eglContext;
    private final EGLConfig eglConfig;
    private EGLDisplay eglDisplay;
    /**
     * EGL_NO_SURFACE means no surface; createSurfaceInternal, createPbufferSurface, hasSurface,
     * releaseSurface and makeCurrent all test against it.
     */
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public EglBase14(Context sharedContext, int[] configAttributes) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("Unable to get EGL14 display: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        int[] version = new int[2];
        // Major and minor version land at offsets 0 and 1 of the same array; they are not read
        // afterwards.
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("Unable to initialize EGL14: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one config is asked for, the first one EGL returns for the attributes; none at all
        // is treated as failure.
        if (!EGL14.eglChooseConfig(eglDisplay, configAttributes, 0, configs, 0, configs.length, numConfigs, 0)
                || numConfigs[0] <= 0 || configs[0] == null) {
            throw new RuntimeException("Unable to find a fitting EGL config: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        eglConfig = configs[0];
        EGLContext shared = sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext.eglContext;
        // Asks for an ES 2 context, matching the EGL_OPENGL_ES2_BIT the config arrays in EglBase
        // request.
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        synchronized (EglBase.lock) {
            eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, shared, contextAttributes, 0);
        }
        if (eglContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("Failed to create EGL context: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    @Override
    public void createSurface(Surface surface) {
        createSurfaceInternal(surface);
    }

    @Override
    public void createSurface(SurfaceTexture surfaceTexture) {
        createSurfaceInternal(surfaceTexture);
    }

    private void createSurfaceInternal(Object surface) {
        // Only one surface at a time; releaseSurface has to run first.
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("Already has an EGLSurface");
        }
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface, surfaceAttribs, 0);
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("Failed to create window surface: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    @Override
    public void createPbufferSurface(int width, int height) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("Already has an EGLSurface");
        }
        // The pbuffer size is fixed at creation, for example EGL_WIDTH 1 and EGL_HEIGHT 1 for a 1
        // by 1 buffer.
        int[] surfaceAttribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttribs, 0);
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("Failed to create pixel buffer surface " + width + "x" + height
                    + ": 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    @Override
    public Context getEglBaseContext() {
        // A new wrapper on each call, around the same EGLContext.
        return new Context(eglContext);
    }

    @Override
    public boolean hasSurface() {
        return eglSurface != EGL14.EGL_NO_SURFACE;
    }

    @Override
    public int surfaceWidth() {
        int[] widthArray = new int[1];
        // The result of the query is not checked; if it fails the array keeps its initial 0 and 0
        // is returned.
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_WIDTH, widthArray, 0);
        return widthArray[0];
    }

    @Override
    public int surfaceHeight() {
        int[] heightArray = new int[1];
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_HEIGHT, heightArray, 0);
        return heightArray[0];
    }

    @Override
    public void releaseSurface() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    @Override
    public void release() {
        // EGL_NO_DISPLAY is set at the end of release, so a second call does nothing.
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) return;
        releaseSurface();
        synchronized (EglBase.lock) {
            // Unbinds any context and surface from the calling thread before the context is
            // destroyed.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        }
        EGL14.eglDestroyContext(eglDisplay, eglContext);
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(eglDisplay);
        // After this the object has no context or display; drawing needs a new EglBase14.
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglDisplay = EGL14.EGL_NO_DISPLAY;
    }

    @Override
    public void makeCurrent() {
        // There is no surfaceless mode: a window or pbuffer surface must exist to make the context
        // current.
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("No EGLSurface - can't make current");
        }
        synchronized (EglBase.lock) {
            if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
            }
        }
    }

    @Override
    public void swapBuffers() {
        synchronized (EglBase.lock) {
            EGL14.eglSwapBuffers(eglDisplay, eglSurface);
        }
    }

    @Override
    public void swapBuffers(long presentationTimeNs) {
        synchronized (EglBase.lock) {
            // The timestamp in nanoseconds is attached to the frame about to be swapped, as used
            // by surfaces made with CONFIG_RECORDABLE for an encoder.
            EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, presentationTimeNs);
            EGL14.eglSwapBuffers(eglDisplay, eglSurface);
        }
    }
}
