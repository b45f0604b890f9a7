/*
 * startPlayout copies the handle set by setNativeAudioTrack, so that handle must be set before
 * start, and initPlayout must run before start. The control methods lock the instance. The
 * playback thread runs without the lock and shares the volatile mPlaying flag with them, plus mAec
 * and mBufferBytes.
 */
package com.ixnefen.libaec;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays what the native standalone player renders, through an AudioTrack, on a thread of its own:
 * it asks the native player (nativeGetPlayoutData) for each next 10 ms block of 16-bit PCM.
 * One track carries the echo-cancelled channel, the other the channel that bypasses AEC.
 */
class StandaloneAudioTrack {
    private static final String TAG = "StandaloneAudioTrack";
    private final Context mContext;
    private final AudioManager mAudioManager;
    private final boolean mAec;
    private long mNativeAudioTrack;
    private AudioTrack mAudioTrack;
    private Thread mThread;
    private volatile boolean mPlaying;
    private int mBufferBytes;

    StandaloneAudioTrack(Context context, AudioManager audioManager, boolean aec) {
        mContext = context;
        mAudioManager = audioManager;
        mAec = aec;
    }

    synchronized void setNativeAudioTrack(long handle) {
        mNativeAudioTrack = handle;
    }

    synchronized boolean initPlayout(int sampleRate, int channels) {
        stopPlayout();
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        // One 10 ms block of 16-bit PCM: 48000 Hz stereo gives 480 × 2 × 2 = 1920 bytes, while
        // 22050 Hz loses its half frame to integer division.
        mBufferBytes = sampleRate / 100 * channels * 2;
        int minBuffer = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        try {
            // Room for at least four blocks (7680 bytes in that example), or the platform minimum
            // if that is larger.
            mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, mBufferBytes * 4), AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            Logging.d(TAG, "initPlayout failed: " + e.getMessage());
            mAudioTrack = null;
            return false;
        }
        Logging.d(TAG, "initPlayout " + sampleRate + "Hz x" + channels + ", aec " + mAec + ", mode " + mAudioManager.getMode());
        // A constructed track can still fail to initialize; it is then kept until stopPlayout
        // releases it.
        return mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED;
    }

    synchronized boolean startPlayout() {
        // Refuses without a track or while running, so a second start makes no second thread.
        if (mAudioTrack == null || mPlaying) return false;
        mAudioTrack.play();
        mPlaying = true;
        // The thread keeps its own track and handle even if the fields change later.
        final AudioTrack track = mAudioTrack;
        final long handle = mNativeAudioTrack;
        mThread = new Thread(() -> {
            byte[] buffer = new byte[mBufferBytes];
            while (mPlaying) {
                int bytes = nativeGetPlayoutData(handle, mAec, buffer);
                if (bytes <= 0) {
                    // nothing rendered yet: wait one block
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                // A stream-mode write blocks until the track has room, which paces the loop to
                // playback speed.
                track.write(buffer, 0, bytes);
            }
        }, "StandaloneAudioTrack" + (mAec ? "Aec" : ""));
        mThread.start();
        return true;
    }

    synchronized void stopPlayout() {
        mPlaying = false;
        if (mThread != null) {
            try {
                // Waits at most 1 s; the thread never takes the lock, so holding it here cannot
                // stall the thread's exit.
                mThread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    private static native int nativeGetPlayoutData(long handle, boolean aec, byte[] buffer);
}
