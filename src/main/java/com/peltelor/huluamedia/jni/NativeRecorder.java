/*
 * Java front for a native recorder that encodes textures and raw audio to the output paths given
 * at start. init creates the recorder from an EGL context and the input and output sizes;
 * initAudio, start, encode, encodeAudio, captureImage and stop all act on that pointer, and
 * destroy frees it. Each of them is a no-op, or returns -1 or false, until init has run and again
 * after destroy.
 */
package com.peltelor.huluamedia.jni;

import com.peltelor.huluamedia.NativeConfigs;
import com.peltelor.huluamedia.cmd.NativeLibsLoader;
import com.peltelor.huluamedia.utils.Sizei;

/**
 * func: 录音
 */
public class NativeRecorder extends NativeCallable {

    static {
        NativeLibsLoader.loadLibrary();
    }

    /**
     * Mode values come from NativeConfigs, so they are read when this class is initialised.
     */
    public static final int RECORD_MODE_SINGLE_MP4 = NativeConfigs.getInt("r.msm");
    public static final int RECORD_MODE_MP4_WAV = NativeConfigs.getInt("r.mmw");
    public static final int RECORD_MODE_MP4_AAC = NativeConfigs.getInt("r.mma");
    public static final int RECORD_MODE_WAV_ONLY = NativeConfigs.getInt("r.mwo");

    public static final float RECORD_SPEED_NORMAL = 1f;
    public static final float RECORD_SPEED_FAST = 2f;
    public static final float RECORD_SPEED_VERY_FAST = 3f;
    public static final float RECORD_SPEED_SLOW = 0.5f;
    public static final float RECORD_SPEED_VERY_SLOW = 0.33f;

    public static final int RECORD_FINISH_CAPTURE = NativeConfigs.getInt("r.rfc");

    private long recorderPtr = 0;

    //配置分辨率
    public void init(long eglContext, Sizei in, Sizei out) {
        if (recorderPtr != 0) {
            // 重新init时先释放旧的recorder
            destroy();
        }
        // Sizes go as one array in the order input width, input height, output width, output
        // height; e.g. 720x1280 in and 540x960 out gives {720, 1280, 540, 960}.
        recorderPtr = nativeInit(eglContext, new int[]{in.width, in.height, out.width, out.height});
    }

    public boolean initAudio(int channel, int sampleRate, int depth) {
        if (recorderPtr == 0) return false;
        return nativeInitAudio(recorderPtr, channel, sampleRate, depth);
    }

    public void destroy() {
        if (recorderPtr == 0) return;
        nativeDestroy(recorderPtr);
        // Zeroing the pointer turns repeat destroy calls and all later guarded calls into no-ops
        // until init runs again.
        recorderPtr = 0;
    }

    public int start(String mp4Out, String wavOut) {
        if (recorderPtr == 0) return -1;
        return nativeStart(recorderPtr, mp4Out, wavOut);
    }

    public boolean captureImage(int screenshotImgType, String path) {
        if (recorderPtr == 0) return false;
        nativeCaptureImage(recorderPtr, screenshotImgType, path);
        // True only means a recorder existed; the native capture returns nothing to check.
        return true;
    }

    public void stop() {
        if (recorderPtr == 0) return;
        nativeStop(recorderPtr);
    }

    public void encode(int textureId, long timestamp) {
        if (recorderPtr == 0) return;
        nativeEncode(recorderPtr, textureId, timestamp);
    }

    public void encodeAudio(byte[] data, int dataSize) {
        if (recorderPtr == 0) return;
        nativeEncodeAudio(recorderPtr, data, dataSize);
    }

    private native long nativeInit(long eglCtx, int[] sizes);

    private native void nativeDestroy(long ptr);

    private native int nativeStart(long ptr, String mp4Out, String wavOut);

    private native void nativeEncode(long ptr, int textureId, long timestamp);

    private native void nativeStop(long ptr);

    private native void nativeEncodeAudio(long ptr, byte[] audio, int len);

    private native boolean nativeInitAudio(long ptr, int channel, int sampleRate, int depth);

    private native void nativeCaptureImage(long ptr, int imgType, String path);

    public static native void nativeHuluaSwitchToRecording(boolean switchOn, boolean record);
}
