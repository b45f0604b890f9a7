package com.ixnefen.third_party;

/**
 * A VideoFrameDrawer under its short names.
 */
public class x extends VideoFrameDrawer {
    public void a(VideoFrame frame, m drawer, android.graphics.Matrix additionalRenderMatrix,
                  int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        drawFrame(frame, drawer, additionalRenderMatrix, viewportX, viewportY, viewportWidth, viewportHeight);
    }

    public void a() {
        release();
    }
}
