/*
 * Runs one native audio capture of type UAC, ALSA or Oboe that feeds the AudioEngine given at
 * construction, by passing the engine's native handle into nativeCreate. startCapture creates and
 * starts the native capture, and stopCapture stops and destroys it. setFlag restarts a running
 * ALSA capture with a new flag. All three are synchronized on this object and share mNativeHandle.
 */
package com.ixnefen.transcoder.source;

import com.ixnefen.transcoder.PSLog;
import com.ixnefen.utils.DeviceUtil;

public class NativeAudioCapture implements AudioCapture {
    public static native boolean supportAlsa();

    public static final int TYPE_UAC = 1;
    public static final int TYPE_ALSA = 2;
    public static final int TYPE_OBOE = 3;

    private static final String TAG = "NativeAudioCapture";
    private final AudioEngine mAudioEngine;
    private long mNativeHandle;
    private final int mSampleRate;
    private final int mChannelNum;
    private final int mSourceType;
    private boolean mFlag;

    public NativeAudioCapture(int sourceType, int sampleRate, int channelNum, boolean flag, AudioEngine audioEngine) {
        // UAC capture is always stereo and Oboe takes the requested count; any other type, ALSA
        // included, drops to mono when DeviceUtil.disableStereoAudioCapture() is true.
        switch (sourceType) {
            case TYPE_UAC:
                mChannelNum = 2;
                break;

            case TYPE_OBOE:
                mChannelNum = channelNum;
                break;

            default:
                mChannelNum = DeviceUtil.disableStereoAudioCapture() ? 1 : channelNum;
                break;
        }

        mSourceType = sourceType;
        mSampleRate = sampleRate;
        mFlag = flag;
        mAudioEngine = audioEngine;
    }

    @Override
    public synchronized int startCapture() {
        PSLog.s(TAG, "startAudioCapture");
        // Each call creates a new native handle; 0 means creation failed, and -1 is returned
        // without starting anything.
        mNativeHandle = nativeCreate(mSourceType, mAudioEngine.getNativeHandle());
        if (mNativeHandle == 0) {
            return -1;
        }
        // Buffer size in samples from the device read/write duration in microseconds, e.g. 48000
        // Hz and 20000 µs give 48000 * 20000 / 1000 / 1000 = 960 samples.
        int samplesPerBuffer = mSampleRate * DeviceUtil.audioRwDurationUs() / 1000 / 1000;
        return nativeStartCapture(mNativeHandle, mSampleRate, mChannelNum, samplesPerBuffer, mFlag);
    }

    @Override
    public synchronized void stopCapture() {
        PSLog.s(TAG, "stopAudioCapture with handle " + mNativeHandle);
        // Stop comes before destroy, and the handle is zeroed so a repeated stopCapture only logs.
        if (mNativeHandle != 0) {
            nativeStopCapture(mNativeHandle);
            PSLog.s(TAG, "stopAudioCapture success, destroy handle");
            nativeDestroy(mNativeHandle);
            mNativeHandle = 0;
        }
        PSLog.s(TAG, "stopAudioCapture finish");
    }

    @Override
    public synchronized void setFlag(boolean flag) {
        if (mNativeHandle != 0) {
            if (mSourceType == TYPE_ALSA) {
                // Only a running ALSA capture reacts, and only when the flag changes; otherwise
                // the new value is ignored and mFlag keeps the old one, also for a later
                // startCapture.
                if (flag != mFlag) {
                    nativeStopCapture(mNativeHandle);
                    mFlag = flag;
                    int samplesPerBuffer = mSampleRate * DeviceUtil.audioRwDurationUs() / 1000 / 1000;
                    nativeStartCapture(mNativeHandle, mSampleRate, mChannelNum, samplesPerBuffer, flag);
                }
            }

        }
    }
    private static native long nativeCreate(int audioSourceType,
                                            long audioEngineHandle);

    private static native int nativeStartCapture(long handle, int samplingRate, int chNum, int samplesPerBuffer, boolean flag);

    private static native void nativeStopCapture(long handle);

    private static native void nativeDestroy(long handle);
}
