/*
 * Wraps one native audio pipeline through an opaque long handle made in the constructor and
 * released by destroy. Capture code reports start, errors and PCM frames into it. Other callers
 * configure AEC, mic volume, mixers, extra timestamps, input sources, and encoders that read
 * sources by mask. Every public method is synchronized on the engine and checks the handle first,
 * so once destroy has set it to 0 the calls do nothing, the getters return -1 and createEncoder
 * returns -100. NativeAudioCapture reads the handle through getNativeHandle to bind its native
 * capture to this engine.
 */
package com.ixnefen.transcoder.source;

import com.ixnefen.audio_mixer.AudioMixer;
import com.ixnefen.audio_mixer.AudioSourceCompressed;
import com.ixnefen.transcoder.BuildConfig;
import com.ixnefen.transcoder.PSLog;

/**
 * audio pipeline engine
 */
public class AudioEngine {
    private static final String TAG = "AudioEngine";

    public static final int DEFAULT_STUCK_TIMEOUT_MS = BuildConfig.TEST_AUDIO_CAP_STUCK ? 2 : 1000;

    /**
     * Audio frames are 20 ms, so a throttled logger with this interval logs once per 10 s of audio.
     */
    public static final int THROTTLE_LOG_INTERVAL = 10 * 1000 / 20;

    /**
     * Native pipeline pointer from nativeCreate; 0 means creation failed or destroy has run, and
     * every public method treats 0 as no engine.
     */
    private long mNativeHandle;

    /**
     * If nativeCreate returns 0 the object still exists, but every later call does nothing and the
     * getters report -1.
     */
    public AudioEngine(int captureType, AudioCaptureErrorCallback callback) {
        mNativeHandle = nativeCreate(captureType, callback);
    }

    /**
     * Package-private so capture classes in this package, such as NativeAudioCapture, can attach
     * their native capture to the same pipeline; it returns 0 after destroy.
     */
    long getNativeHandle() {
        return mNativeHandle;
    }

    /** notify capture started */
    public synchronized void notifyCaptureStarted(int samplingRate, int channelNum, int samplesPerFrame) {
        if (mNativeHandle == 0) {
            return;
        }
        // Passes the format of the capture that has just started, plus 300000 as the native
        // stuck-timeout frame count argument.
        nativeOnAudioCaptureStarted(mNativeHandle, samplingRate, channelNum, samplesPerFrame, 300000);
    }

    /** notify capture error */
    public synchronized void notifyCaptureError(int errCode) {
        if (mNativeHandle == 0) {
            return;
        }
        nativeOnAudioCaptureError(mNativeHandle, errCode);
    }

    /** push audio frame */
    public synchronized void pushAudioFrame(byte[] pcm, int len) {
        if (mNativeHandle == 0) {
            return;
        }
        nativeOnAudioFrameCaptured(mNativeHandle, pcm, len);
    }

    /** get SampleRate */
    public synchronized int getSampleRate() {
        if (mNativeHandle == 0) {
            // -1 is the no-engine value shared by all getters here; real values come from the
            // native side.
            return -1;
        }
        return nativeGetSampleRate(mNativeHandle);
    }

    /** get ChannelNum */
    public synchronized int getChannelNum() {
        if (mNativeHandle == 0) {
            return -1;
        }
        return nativeGetChannelNum(mNativeHandle);
    }

    /** get ProcessFrameSamples */
    public synchronized int getProcessFrameSamples() {
        if (mNativeHandle == 0) {
            return -1;
        }
        return nativeGetProcessFrameSamples(mNativeHandle);
    }

    /** toggle AEC */
    public synchronized void setAecEnabled(boolean enabled) {
        if (mNativeHandle == 0) {
            PSLog.e(TAG, "toggleAec fail: no handle");
            return;
        }
        nativeToggleAec(mNativeHandle, enabled);
    }

    /**
     * inject audio mixer
     *
     * @param injectMixer audio mixer, may be null
     */
    public synchronized void injectMixer(AudioMixer injectMixer) {
        if (mNativeHandle == 0) {
            return;
        }
        // Null is sent to native code as handle 0; otherwise the mixer's own native pointer from
        // getNativeMixer is passed.
        nativeInjectMixer(mNativeHandle, injectMixer != null ? injectMixer.getNativeMixer() : 0);
    }

    /**
     * Settings are keyed per mixerId; maxBufferSize is passed through unchanged.
     */
    public synchronized void setMusicProgressAsExtraTs(int mixerId, boolean enable, int maxBufferSize) {
        if (mNativeHandle == 0) {
            return;
        }
        nativeSetUseMusicProgressAsExtraTs(mNativeHandle, mixerId, enable, maxBufferSize);
    }

    /**
     * providerHandle is a raw native pointer passed through as is, keyed by mixerId like
     * setMusicProgressAsExtraTs.
     */
    public synchronized void setExtraTsProvider(int mixerId, long providerHandle, int maxBufferSize) {
        if (mNativeHandle == 0) {
            return;
        }
        nativeSetExtraTsProvider(mNativeHandle, mixerId, providerHandle, maxBufferSize);
    }

    /**
     * set mic volume
     *
     * @param volumeLeft  left channel volume 0~100
     * @param volumeRight right channel volume 0~100
     */
    public synchronized void setMicVolume(int volumeLeft, int volumeRight) {
        if (mNativeHandle == 0) {
            return;
        }
        // Scales the 0~100 input to a float gain, e.g. 50 becomes 0.5f and 100 becomes 1.0f;
        // values outside that range are passed on without clamping.
        nativeSetMicVolume(mNativeHandle, volumeLeft / 100f, volumeRight / 100f);
    }

    /**
     * toggle amplitude calculation
     */
    public synchronized void toggleCalculateAmplitude(boolean enable) {
        if (mNativeHandle == 0) {
            return;
        }
        nativeToggleCalculateAmplitude(mNativeHandle, enable);
    }

    /**
     * get last amplitude
     */
    public synchronized int getLastAmplitude() {
        if (mNativeHandle == 0) {
            return -1;
        }
        return nativeGetLastAmplitude(mNativeHandle);
    }

    public synchronized void setGain(float exp) {
        if (mNativeHandle == 0) {
            return;
        }
    }

    /**
     * Adds a decoded file as one more audio source of the engine, played with the given latency.
     */
    public synchronized void addInput(int audioSourceId, AudioSourceCompressed input, int latencyMs) {
        if (mNativeHandle == 0) {
            PSLog.e(TAG, "addInput fail: no handle");
            return;
        }
        // The input object itself is handed to native code under audioSourceId, the same kind of
        // id that registerSource takes.
        nativeAddInput(mNativeHandle, audioSourceId, input, latencyMs);
    }

    public synchronized void registerSource(int audioSourceId) {
        if (mNativeHandle == 0) {
            PSLog.e(TAG, "registerSource fail: no handle");
            return;
        }
        // Only the id reaches native code here, unlike addInput, which also passes a decoded input
        // and a latency.
        nativeRegisterSource(mNativeHandle, audioSourceId);
    }

    /**
     * Encoders choose their sources by bit mask; the returned int is the encoder id that
     * destroyEncoder, addEncoderOutput, removeEncoderOutput and changeSourceOfEncoder take.
     */
    public synchronized int createEncoder(int audioSourceMask, int bitrate, int codecType, int sampleRate,
                                          int channelCount, int samplesPerFrame) {
        if (mNativeHandle == 0) {
            PSLog.e(TAG, "createEncoder fail: no handle");
            // -100 is returned here when there is no engine; any other result comes from native
            // code.
            return -100;
        }
        return nativeCreateEncoder(mNativeHandle, audioSourceMask, bitrate, codecType, sampleRate, channelCount,
                samplesPerFrame);
    }

    public synchronized void destroyEncoder(int encoderId, int audioSourceMask) {
        if (mNativeHandle == 0) {
            PSLog.e(TAG, "destroyEncoder fail: no handle");
            return;
        }
        nativeDestroyEncoder(mNativeHandle, encoderId, audioSourceMask);
    }

    /**
     * Takes the same encoderId and audioSourceMask pair as createEncoder produced; outputHandle is
     * an int here, not a long like the other handles.
     */
    public synchronized void addEncoderOutput(int encoderId, int audioSourceMask, int outputHandle) {
        if (mNativeHandle == 0) {
            PSLog.e(TAG, "addEncoderOutput fail: no handle");
            return;
        }
        nativeAddEncoderOutput(mNativeHandle, encoderId, audioSourceMask, outputHandle);
    }

    public synchronized void removeEncoderOutput(int encoderId, int audioSourceMask, int outputHandle) {
        if (mNativeHandle == 0) {
            PSLog.e(TAG, "removeEncoderOutput fail: no handle");
            return;
        }
        nativeRemoveEncoderOutput(mNativeHandle, encoderId, audioSourceMask, outputHandle);
    }

    /**
     * The native declaration names both originSource and targetSource as source masks.
     */
    public synchronized void changeSourceOfEncoder(int encoderId, int originSource, int targetSource) {
        if (mNativeHandle == 0) {
            PSLog.e(TAG, "changeSourceOfEncoder fail: no handle");
            return;
        }
        nativeChangeSourceOfEncoder(mNativeHandle, encoderId, originSource, targetSource);
    }

    /** destroy audio pipeline engine */
    public synchronized void destroy() {
        PSLog.s(TAG, "destroy");
        if (mNativeHandle == 0) {
            PSLog.s(TAG, "destroy already destroyed");
            return;
        }
        // The handle is zeroed only after nativeDestroy returns, inside the same lock, so no other
        // synchronized call can reach the freed pointer; a second destroy only logs and returns.
        nativeDestroy(mNativeHandle);
        mNativeHandle = 0;
        PSLog.s(TAG, "destroy success");
    }

    /**
     * All native methods are static and take the handle explicitly, so this object holds no native
     * state beyond mNativeHandle.
     */
    private static native long nativeCreate(int captureMode,
                                            AudioCaptureErrorCallback callback);

    private static native int nativeGetSampleRate(long handle);
    private static native int nativeGetChannelNum(long handle);
    private static native int nativeGetProcessFrameSamples(long handle);
    private static native void nativeOnAudioCaptureStarted(long handle, int samplingRate, int chNum, int samplesPerFrame, int stuckTimeoutFrameNum);
    private static native void nativeOnAudioCaptureError(long handle, int result);

    private static native void nativeOnAudioFrameCaptured(long handle, byte[] pcm, int bytes);

    private static native void nativeDestroy(long handle);

    private static native void nativeToggleAec(long handle, boolean enable);

    private static native void nativeInjectMixer(long handle, long audioMixerHandle);

    private static native void nativeSetUseMusicProgressAsExtraTs(long handle, int mixerId, boolean enable, int maxBufferSize);
    private static native void nativeSetExtraTsProvider(long handle, int mixerId, long ptsProviderHandle, int maxBufferSize);

    private static native void nativeSetMicVolume(long handle, float volumeLeft, float volumeRight);

    private static native void nativeToggleCalculateAmplitude(long handle, boolean enable);
    private static native int nativeGetLastAmplitude(long handle);

    private static native void nativeRegisterSource(long handle, int source);
    private static native void nativeAddInput(long handle, int source, AudioSourceCompressed input, int latencyMs);
    private static native int nativeCreateEncoder(long handle, int sourceMask, int encodeBitRate, int encodeCodecType,
                                                  int sampleRate, int channelNum, int frameSamples);
    private static native void nativeDestroyEncoder(long handle, int encoderId, int sourceMask);
    private static native void nativeAddEncoderOutput(long handle, int encoderId, int sourceMask, int outputHandle);
    private static native void nativeRemoveEncoderOutput(long handle, int encoderId, int sourceMask, int outputHandle);
    private static native void nativeChangeSourceOfEncoder(long handle, int encoderId, int originSourceMask,
                                                           int targetSourceMask);
}
