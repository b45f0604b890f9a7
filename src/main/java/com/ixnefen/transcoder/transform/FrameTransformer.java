package com.ixnefen.transcoder.transform;

import android.opengl.Matrix;

/**
 * How a frame is placed on its output: rotation (degrees), mirroring, the input and output sizes
 * with a scale type, and the output mode. getMatrix() gives the 4x4 vertex transform for GL.
 */
public class FrameTransformer {
    /** Mirror left-right. */
    public static final int MIRROR_HORIZONTAL = 2001;
    /** Mirror top-bottom. */
    public static final int MIRROR_VERTICAL = 2002;
    public static final int MIRROR_NONE = 2003;

    /** Whole frame inside the output, with bars. */
    public static final int SCALE_FIT = 1001;
    /** Output filled, the overflow cropped equally on both sides. */
    public static final int SCALE_FILL = 1002;
    /** Stretched to the output. */
    public static final int SCALE_STRETCH = 1003;

    /** Output mode 1 flips the result vertically, for reading pixels back (GL rows run bottom-up). */
    public static final int OUTPUT_MODE_READBACK = 1;

    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class FrameSize2 extends Size {
        public FrameSize2(int width, int height) {
            super(width, height);
        }
    }

    private int rotation;
    private int mirror = MIRROR_NONE;
    private Size input = new Size(1, 1);
    private Size output = new Size(1, 1);
    private int scaleType = SCALE_FILL;
    private int outputMode;

    public synchronized void setRotation(int rotation) {
        this.rotation = ((rotation % 360) + 360) % 360;
    }

    public synchronized void setMirror(int mirror) {
        this.mirror = mirror;
    }

    /** The input size is taken after rotation. */
    public synchronized void setSizes(Size input, Size output, int scaleType) {
        this.input = input;
        this.output = output;
        this.scaleType = scaleType;
    }

    public void setFrameSizes(FrameSize2 input, FrameSize2 output, int scaleType) {
        setSizes(input, output, scaleType);
    }

    public synchronized void setOutputMode(int outputMode) {
        this.outputMode = outputMode;
    }

    public synchronized float[] getMatrix() {
        float sx = 1f;
        float sy = 1f;
        if (scaleType != SCALE_STRETCH && input.width > 0 && input.height > 0 && output.width > 0 && output.height > 0) {
            float inRatio = input.width / (float) input.height;
            float outRatio = output.width / (float) output.height;
            boolean fill = scaleType == SCALE_FILL;
            if ((inRatio > outRatio) == fill) {
                sx = inRatio / outRatio;
            } else {
                sy = outRatio / inRatio;
            }
        }
        if (mirror == MIRROR_HORIZONTAL) sx = -sx;
        if (mirror == MIRROR_VERTICAL) sy = -sy;
        if (outputMode == OUTPUT_MODE_READBACK) sy = -sy;
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        Matrix.scaleM(m, 0, sx, sy, 1f);
        Matrix.rotateM(m, 0, -rotation, 0f, 0f, 1f);
        return m;
    }
}
