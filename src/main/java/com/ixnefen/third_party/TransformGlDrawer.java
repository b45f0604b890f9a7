/*
 * Each draw method builds its program if needed, then calls prepare. prepare binds the shared quad
 * and texture-coordinate arrays, loads pos_mat from the FrameTransformer (identity when none is
 * set) and tex_mat from the caller, and sets the viewport. The texture is then bound and the quad
 * is drawn as a four-vertex triangle strip. All three programs share one vertex shader and differ
 * only in the fragment shader. release deletes them and resets their ids to zero, so the next draw
 * builds them again.
 */
package com.ixnefen.third_party;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.ixnefen.transcoder.transform.FrameTransformer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture (external OES, RGB, or three I420 planes) as a full-viewport quad, placed by a
 * FrameTransformer. Its GL programs are made on first use, on the thread of the current context.
 */
public class TransformGlDrawer {
    /**
     * pos_mat places the quad inside the viewport. tex_mat maps the unit texture coordinates, and
     * only x and y of the result reach the fragment shader.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 in_pos;\n"
                    + "attribute vec4 in_tc;\n"
                    + "uniform mat4 pos_mat;\n"
                    + "uniform mat4 tex_mat;\n"
                    + "varying vec2 tc;\n"
                    + "void main() {\n"
                    + "  gl_Position = pos_mat * in_pos;\n"
                    + "  tc = (tex_mat * in_tc).xy;\n"
                    + "}\n";
    private static final String OES_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 tc;\n"
                    + "uniform samplerExternalOES tex;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(tex, tc);\n"
                    + "}\n";
    private static final String RGB_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 tc;\n"
                    + "uniform sampler2D tex;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(tex, tc);\n"
                    + "}\n";
    /**
     * Samples the three planes at the same coordinate and shifts U and V down by 0.5 so they
     * centre on zero. It then mixes them with Y into RGB using fixed weights; alpha is always 1.
     */
    private static final String YUV_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 tc;\n"
                    + "uniform sampler2D y_tex;\n"
                    + "uniform sampler2D u_tex;\n"
                    + "uniform sampler2D v_tex;\n"
                    + "void main() {\n"
                    + "  float y = texture2D(y_tex, tc).r;\n"
                    + "  float u = texture2D(u_tex, tc).r - 0.5;\n"
                    + "  float v = texture2D(v_tex, tc).r - 0.5;\n"
                    + "  gl_FragColor = vec4(y + 1.403 * v, y - 0.344 * u - 0.714 * v, y + 1.77 * u, 1);\n"
                    + "}\n";

    /**
     * Corners of the clip-space square and of the unit texture square, in matching triangle-strip
     * order: bottom-left, bottom-right, top-left, top-right.
     */
    private static final FloatBuffer QUAD = floatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    private static final FloatBuffer TEX_COORDS = floatBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
    /**
     * Column-major 4x4 identity, used when no transformer or texture matrix is given.
     */
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    /**
     * prepare reads this once per draw, so a change between draws applies to the next one.
     */
    private FrameTransformer transformer;
    private int oesProgram;
    private int rgbProgram;
    private int yuvProgram;

    public void setTransformer(FrameTransformer transformer) {
        this.transformer = transformer;
    }

    public void drawOes(int textureId, float[] texMatrix, int x, int y, int width, int height) {
        // Zero means not built yet. If the link fails, createProgram throws, the field stays zero,
        // and the next call tries again.
        if (oesProgram == 0) oesProgram = createProgram(OES_SHADER);
        prepare(oesProgram, texMatrix, x, y, width, height);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    public void drawRgb(int textureId, float[] texMatrix, int x, int y, int width, int height) {
        if (rgbProgram == 0) rgbProgram = createProgram(RGB_SHADER);
        prepare(rgbProgram, texMatrix, x, y, width, height);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void drawYuv(int[] yuvTextures, float[] texMatrix, int x, int y, int width, int height) {
        // The sampler units are set once, when the program is built: y_tex, u_tex and v_tex read
        // units 0, 1 and 2, matching the binding loop below.
        if (yuvProgram == 0) {
            yuvProgram = createProgram(YUV_SHADER);
            GLES20.glUseProgram(yuvProgram);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(yuvProgram, "y_tex"), 0);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(yuvProgram, "u_tex"), 1);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(yuvProgram, "v_tex"), 2);
        }
        prepare(yuvProgram, texMatrix, x, y, width, height);
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yuvTextures[i]);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Unbinds all three units after the draw, leaving unit 2 as the active one.
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    public void release() {
        for (int program : new int[]{oesProgram, rgbProgram, yuvProgram}) {
            if (program != 0) GLES20.glDeleteProgram(program);
        }
        // Zeroing makes the next draw rebuild the programs instead of using deleted ids.
        oesProgram = rgbProgram = yuvProgram = 0;
    }

    /**
     * Attribute and uniform locations are looked up on every draw. The vertex arrays point at
     * client-side direct buffers, with two floats per vertex and stride zero.
     */
    private void prepare(int program, float[] texMatrix, int x, int y, int width, int height) {
        GLES20.glUseProgram(program);
        int pos = GLES20.glGetAttribLocation(program, "in_pos");
        int tc = GLES20.glGetAttribLocation(program, "in_tc");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, QUAD);
        GLES20.glEnableVertexAttribArray(tc);
        GLES20.glVertexAttribPointer(tc, 2, GLES20.GL_FLOAT, false, 0, TEX_COORDS);
        FrameTransformer t = transformer;
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "pos_mat"), 1, false,
                t != null ? t.getMatrix() : IDENTITY, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "tex_mat"), 1, false,
                texMatrix != null ? texMatrix : IDENTITY, 0);
        // The viewport selects the target rectangle and pos_mat moves the quad within it, so an
        // identity transform fills the whole rectangle.
        GLES20.glViewport(x, y, width, height);
    }

    private static int createProgram(String fragmentShader) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link throws with the GL program info log; compileShader does the same for a
        // failed compile.
        if (status[0] != GLES20.GL_TRUE) {
            throw new RuntimeException("GL program link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            throw new RuntimeException("GL shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // Four bytes per float, in native order, because glVertexAttribPointer reads client memory
        // directly. The position is reset to 0 so GL reads from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
