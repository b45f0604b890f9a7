/*
 * Reads 16-bit PCM from an AudioRecord on a dedicated thread and passes each filled block to the
 * AudioEngine, which is also told when capture starts (rate, channels, samples per block) or
 * fails. startCapture, stopCapture and setFlag are synchronized on the instance, and setFlag
 * restarts a running capture so the new input source takes effect.
 */
package com.ixnefen.transcoder.source;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ixnefen.transcoder.PSLog;
import com.ixnefen.utils.DeviceUtil;

/**
 * Captures the mic with AudioRecord on a thread of its own and pushes each block of 16-bit PCM
 * into the audio engine. flag selects the voice communication input (with the platform's echo
 * canceller) instead of the plain mic; changing it restarts a running capture.
 */
public class JavaAudioCapture implements AudioCapture {
    private static final String TAG = "JavaAudioCapture";
    private final int mSampleRate;
    private final int mChannelNum;
    private final AudioEngine mAudioEngine;
    private boolean mFlag;
    private AudioRecord mRecord;
    private Thread mThread;
    private volatile boolean mRunning;

    public JavaAudioCapture(int sampleRate, int channelNum, boolean flag, AudioEngine audioEngine) {
        mSampleRate = sampleRate;
        // Devices flagged by DeviceUtil are forced to mono regardless of the requested count.
        mChannelNum = DeviceUtil.disableStereoAudioCapture() ? 1 : channelNum;
        mFlag = flag;
        mAudioEngine = audioEngine;
    }

    @Override
    public synchronized int startCapture() {
        PSLog.s(TAG, "startCapture " + mSampleRate + "Hz x" + mChannelNum + ", flag " + mFlag);
        // Block length comes from the device's read/write duration in microseconds: 48000 Hz with
        // 10000 us gives 480 samples, which in stereo is 480 * 2 * 2 = 1920 bytes.
        int samplesPerBuffer = mSampleRate * DeviceUtil.audioRwDurationUs() / 1000 / 1000;
        int bufferBytes = samplesPerBuffer * mChannelNum * 2;
        // Only a channel count of 2 selects stereo; every other count records mono.
        int channelConfig = mChannelNum == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int minBuffer = AudioRecord.getMinBufferSize(mSampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        try {
            // The record buffer is four blocks or the platform minimum, whichever is larger.
            mRecord = new AudioRecord(mFlag ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC,
                    mSampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, bufferBytes * 4));
            // A record can come back uninitialized without the constructor throwing; this sends
            // that case down the same error path as an exception.
            if (mRecord.getState() != AudioRecord.STATE_INITIALIZED) throw new IllegalStateException("AudioRecord not initialized");
            mRecord.startRecording();
        } catch (RuntimeException e) {
            PSLog.e(TAG, "startCapture failed: " + e);
            if (mRecord != null) mRecord.release();
            mRecord = null;
            mAudioEngine.notifyCaptureError(AudioCaptureErrorCallback.ERR_JAVA_CAPTURE_ERROR);
            return -1;
        }
        mAudioEngine.notifyCaptureStarted(mSampleRate, mChannelNum, samplesPerBuffer);
        mRunning = true;
        // The thread reads from this captured reference, so it keeps using the record it was
        // started with even after mRecord changes.
        final AudioRecord record = mRecord;
        mThread = new Thread(() -> {
            byte[] pcm = new byte[bufferBytes];
            while (mRunning) {
                int read = record.read(pcm, 0, pcm.length);
                // A negative read is an error code: it is reported once and ends the loop, while
                // zero-length reads are simply retried.
                if (read < 0) {
                    PSLog.e(TAG, "read error " + read);
                    mAudioEngine.notifyCaptureError(AudioCaptureErrorCallback.ERR_JAVA_CAPTURE_ERROR);
                    break;
                }
                if (read > 0) mAudioEngine.pushAudioFrame(pcm, read);
            }
        }, TAG);
        mThread.start();
        return 0;
    }

    @Override
    public synchronized void stopCapture() {
        // Clearing the volatile flag lets the reader exit after its current read; the join waits
        // at most 1000 ms before the record is stopped and released.
        mRunning = false;
        if (mThread != null) {
            try {
                mThread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
        if (mRecord != null) {
            try {
                // stop throws if the record is not in a stoppable state; the release below still
                // has to run.
                mRecord.stop();
            } catch (IllegalStateException ignored) {
            }
            mRecord.release();
            mRecord = null;
        }
        PSLog.s(TAG, "stopCapture finish");
    }

    @Override
    public synchronized void setFlag(boolean flag) {
        if (flag == mFlag) return;
        mFlag = flag;
        // Only a live record is restarted; otherwise the new flag is used by the next
        // startCapture.
        if (mRecord != null) {
            stopCapture();
            startCapture();
        }
    }
}
