/*
 * drawFrame picks a path by buffer kind. For a TextureBuffer it combines the frame's transform
 * with the optional extra matrix, converts the result to a GL matrix, and calls drawOes or drawRgb
 * by texture type. For a ReusableFrameBuffer it uploads the Y, U and V planes into three luminance
 * textures, then calls drawYuv. Those textures are created on first use and kept until release.
 * Any other buffer kind draws nothing.
 */
package com.ixnefen.third_party;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * Draws any VideoFrame with a TransformGlDrawer: texture frames directly, I420 frames in memory
 * after uploading their three planes into textures of its own.
 */
public class VideoFrameDrawer {
    private final int[] yuvTextures = new int[3];
    private ByteBuffer planeBuffer;

    /**
     * @param additionalRenderMatrix applied to the texture coordinates after the frame's own
     *                               transform; may be null
     */
    public void drawFrame(VideoFrame frame, TransformGlDrawer drawer, android.graphics.Matrix additionalRenderMatrix,
                          int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        VideoFrame.Buffer buffer = frame.getBuffer();
        if (buffer instanceof VideoFrame.TextureBuffer) {
            VideoFrame.TextureBuffer texture = (VideoFrame.TextureBuffer) buffer;
            android.graphics.Matrix m = new android.graphics.Matrix();
            if (texture.getTransformMatrix() != null) m.set(texture.getTransformMatrix());
            // preConcat forms transform times extra, so a coordinate is mapped by the extra matrix
            // first and then by the frame's transform.
            if (additionalRenderMatrix != null) m.preConcat(additionalRenderMatrix);
            float[] texMatrix = toGl(m);
            if (texture.getType() == VideoFrame.TextureBuffer.a.OES) {
                drawer.drawOes(texture.getTextureId(), texMatrix, viewportX, viewportY, viewportWidth, viewportHeight);
            } else {
                drawer.drawRgb(texture.getTextureId(), texMatrix, viewportX, viewportY, viewportWidth, viewportHeight);
            }
        } else if (buffer instanceof ReusableFrameBuffer) {
            ReusableFrameBuffer i420 = (ReusableFrameBuffer) buffer;
            uploadI420(i420);
            // Without an extra matrix this stays null and drawYuv falls back to identity.
            float[] texMatrix = additionalRenderMatrix != null ? toGl(additionalRenderMatrix) : null;
            drawer.drawYuv(yuvTextures, texMatrix, viewportX, viewportY, viewportWidth, viewportHeight);
        }
    }

    private void uploadI420(ReusableFrameBuffer buffer) {
        if (yuvTextures[0] == 0) {
            GLES20.glGenTextures(3, yuvTextures, 0);
            for (int texture : yuvTextures) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            }
        }
        byte[] data = buffer.getData();
        int stride = buffer.getStride();
        int height = buffer.getHeight();
        // For stride 640 and height 480, Y is 307200 bytes. U and V are 320 by 240, 76800 bytes
        // each, with U starting at 307200 and V at 384000.
        int ySize = stride * height;
        int cSize = (stride / 2) * (height / 2);
        // One direct buffer sized for the Y plane serves all three planes, since chroma is
        // smaller. It grows only when a frame needs more.
        if (planeBuffer == null || planeBuffer.capacity() < ySize) {
            planeBuffer = ByteBuffer.allocateDirect(ySize);
        }
        // Alignment 1 lets rows of any byte width, such as an odd chroma stride, upload without
        // padding.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        upload(0, data, 0, stride, height);
        // Planes are uploaded at stride width, so the textures include any padding past the
        // visible width.
        upload(1, data, ySize, stride / 2, height / 2);
        upload(2, data, ySize + cSize, stride / 2, height / 2);
    }

    private void upload(int plane, byte[] data, int offset, int width, int height) {
        planeBuffer.clear();
        planeBuffer.put(data, offset, width * height).position(0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + plane);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yuvTextures[plane]);
        // Each plane is a one-channel luminance texture, so the YUV shader reads its value from
        // .r.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, planeBuffer);
    }

    /** A 3x3 android.graphics.Matrix as the 4x4 column-major matrix GL takes. */
    private static float[] toGl(android.graphics.Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        // getValues is row-major: scaleX, skewX, transX, skewY, scaleY, transY, then the three
        // perspective values. Each of its columns becomes a GL column, with z passed through
        // unchanged.
        return new float[]{
                v[0], v[3], 0, v[6],
                v[1], v[4], 0, v[7],
                0, 0, 1, 0,
                v[2], v[5], 0, v[8]};
    }

    public void release() {
        // Id 0 means nothing is allocated. Zeroing after deletion makes uploadI420 create fresh
        // textures for the next I420 frame.
        if (yuvTextures[0] != 0) {
            GLES20.glDeleteTextures(3, yuvTextures, 0);
            yuvTextures[0] = yuvTextures[1] = yuvTextures[2] = 0;
        }
    }
}
