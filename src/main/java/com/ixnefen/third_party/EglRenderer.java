/*
 * Draws video frames into one EGL surface from a HandlerThread of its own. onFrame may be called
 * on any thread: it keeps only the newest undrawn frame under lock and posts renderPending, which
 * takes that frame on the GL thread, sets rotation, mirroring and scaling on a FrameTransformer,
 * draws, swaps and releases it. The expected order is init, which starts the thread and builds the
 * EGL context there, then createEglSurface, frames, releaseEglSurface when the surface goes away,
 * and release at the end. The EGL context is created, used and released inside tasks run through
 * handler.
 */
package com.ixnefen.third_party;

import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;

import com.ixnefen.transcoder.transform.FrameTransformer;

/**
 * Renders video frames into a window surface on a GL thread of its own. The newest frame wins:
 * a frame not yet drawn is dropped when another arrives. Used by the preview views.
 */
public class EglRenderer implements VideoSink {
    private final String name;
    private final Object lock = new Object();
    private final TransformGlDrawer drawer = new TransformGlDrawer();
    private final VideoFrameDrawer frameDrawer = new VideoFrameDrawer();
    private final FrameTransformer transformer = new FrameTransformer();
    private final boolean mirrorHorizontal;
    private final boolean mirrorVertical;
    private Handler handler;
    private EglBase eglBase;
    /**
     * Guarded by lock; holds a retained reference to the newest undrawn frame, or null.
     */
    private VideoFrame pendingFrame;
    /**
     * The volatile settings are read on the GL thread without the lock, so a change takes effect
     * from the next frame drawn.
     */
    private volatile int scaleType = FrameTransformer.SCALE_FILL;
    private volatile int orientation;
    private volatile boolean black;

    public EglRenderer(String name, int orientation, boolean mirrorHorizontal, boolean mirrorVertical) {
        this.name = name;
        this.orientation = orientation;
        this.mirrorHorizontal = mirrorHorizontal;
        this.mirrorVertical = mirrorVertical;
    }

    /**
     * Starts the GL thread and makes the EGL context there, sharing sharedContext.
     */
    public void init(EglBase.Context sharedContext, int[] configAttributes) {
        synchronized (lock) {
            // A second init without release throws; release sets handler back to null.
            if (handler != null) throw new IllegalStateException(name + " already initialized");
            HandlerThread thread = new HandlerThread(name + "EglRenderer");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        // Blocks the caller for up to 8000 ms while the context is built; null configAttributes
        // means CONFIG_PLAIN and a null sharedContext shares nothing.
        ThreadUtils.invokeAtFrontUninterruptibly(name + " init", handler, 8000L, () ->
                eglBase = EglBase.create(sharedContext, configAttributes != null ? configAttributes : EglBase.CONFIG_PLAIN));
    }

    /** surface is a Surface or a SurfaceTexture. */
    public void createEglSurface(Object surface) {
        post(() -> {
            // Ignored with no context yet or when a surface already exists; call releaseEglSurface
            // before switching surfaces.
            if (eglBase == null || eglBase.hasSurface()) return;
            if (surface instanceof android.graphics.SurfaceTexture) {
                eglBase.createSurface((android.graphics.SurfaceTexture) surface);
            } else {
                eglBase.createSurface((android.view.Surface) surface);
            }
            eglBase.makeCurrent();
            // Alignment 1 lets texture uploads read rows whose byte width is not a multiple of 4,
            // such as a 321 byte plane row, without padding.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        });
    }

    /** Waits until the GL thread no longer uses the surface. */
    public void releaseEglSurface() {
        Handler h;
        synchronized (lock) {
            h = handler;
        }
        if (h == null) return;
        // Runs ahead of queued renders; renderPending afterwards sees no surface and drops its
        // frame.
        ThreadUtils.invokeAtFrontUninterruptibly(name + " releaseEglSurface", h, 8000L, () -> {
            if (eglBase != null) eglBase.releaseSurface();
        });
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void updateOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** While set, frames are dropped and the surface shows black. */
    public void setBlackFrame(boolean black) {
        this.black = black;
        // The clear is posted once; while black is set, later frames are dropped both here in
        // onFrame and in renderPending.
        if (black) post(this::clear);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (black) return;
        synchronized (lock) {
            if (handler == null) return;
            // The older undrawn frame is released and replaced. If three frames arrive before the
            // thread runs, two are released here, three tasks are posted, the first draws the
            // third frame and the other two find null.
            if (pendingFrame != null) pendingFrame.release();
            // Retained so the frame outlives the caller's own release; renderPending or the next
            // onFrame releases it.
            frame.retain();
            pendingFrame = frame;
            handler.post(this::renderPending);
        }
    }

    public void release() {
        Handler h;
        synchronized (lock) {
            h = handler;
            // Clearing handler first stops onFrame and post from queuing more work.
            handler = null;
            if (pendingFrame != null) {
                pendingFrame.release();
                pendingFrame = null;
            }
        }
        if (h == null) return;
        // GL objects are freed on the GL thread, then quitSafely lets tasks already due finish;
        // any renderPending among them finds no frame or no eglBase and returns.
        ThreadUtils.invokeAtFrontUninterruptibly(name + " release", h, 8000L, () -> {
            drawer.release();
            frameDrawer.release();
            if (eglBase != null) {
                eglBase.release();
                eglBase = null;
            }
        });
        h.getLooper().quitSafely();
    }

    private void post(Runnable r) {
        synchronized (lock) {
            if (handler != null) handler.post(r);
        }
    }

    private void clear() {
        if (eglBase == null || !eglBase.hasSurface()) return;
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        eglBase.swapBuffers();
    }

    private void renderPending() {
        VideoFrame frame;
        synchronized (lock) {
            frame = pendingFrame;
            pendingFrame = null;
        }
        if (frame == null) return;
        try {
            if (eglBase == null || !eglBase.hasSurface() || black) return;
            int width = eglBase.surfaceWidth();
            int height = eglBase.surfaceHeight();
            // For example frame rotation 90 plus orientation 180 is 270; 270 % 180 is not 0, so a
            // 1280x720 buffer is laid out as 720x1280.
            int rotation = frame.getRotation() + orientation;
            boolean swap = rotation % 180 != 0;
            int frameWidth = swap ? frame.getBuffer().getHeight() : frame.getBuffer().getWidth();
            int frameHeight = swap ? frame.getBuffer().getWidth() : frame.getBuffer().getHeight();
            transformer.setRotation(rotation);
            // With both flags set, horizontal mirroring wins.
            transformer.setMirror(mirrorHorizontal ? FrameTransformer.MIRROR_HORIZONTAL
                    : mirrorVertical ? FrameTransformer.MIRROR_VERTICAL : FrameTransformer.MIRROR_NONE);
            transformer.setSizes(new FrameTransformer.Size(frameWidth, frameHeight),
                    new FrameTransformer.Size(width, height), scaleType);
            drawer.setTransformer(transformer);
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // The frame is drawn over the whole surface, 0,0 to its width and height.
            frameDrawer.drawFrame(frame, drawer, null, 0, 0, width, height);
            eglBase.swapBuffers();
        } finally {
            // Runs on every path, so a frame dropped for black or a missing surface is still
            // released.
            frame.release();
        }
    }
}
