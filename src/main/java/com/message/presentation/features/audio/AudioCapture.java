/*
 * Captures 16-bit PCM audio from the microphone and passes each filled buffer to an
 * AudioDataListener on a background thread. initRecorder must run first. It reuses a channel and
 * sample-rate pair stored in static indices, or else searches the candidate arrays for the first
 * pair that gives a positive minimum buffer size. Because those indices are static, every instance
 * shares the pair once it is found. startRecording sets the recording flag and starts the read
 * loop, stopRecording clears that flag to end the loop and stops the recorder, and releaseRecorder
 * frees it.
 */
package com.message.presentation.features.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Build;
import android.util.Log;

import com.peltelor.huluamedia.utils.XVLog;

/**
 * 音频数据采集
 */

public class AudioCapture {
    /**
     * Index into sampleRates of the rate last chosen by initRecorder, or -1 before any search.
     */
    protected static int sampleRateIndex = -1;
    private static final String TAG = "XAudioRecorder";
    /**
     * Rates are tried in this order, so 44100 wins whenever the device accepts it.
     */
    protected static int[] sampleRates = new int[]{44100, 8000, 11025, 16000, 22050};
    protected static int channelIndex = -1;
    /**
     * Channel layouts tried in order, outer to the rate loop: stereo first unless the constructor
     * reorders this shared array.
     */
    protected static int[] channelConfigs = new int[]{AudioFormat.CHANNEL_IN_STEREO, AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_CONFIGURATION_DEFAULT};

    AudioRecord audioRecord;

    AudioDataListener callback;

    int sampleRate = -1;
    int bufferSize = 0;
    int channelConfig = -1;
    /**
     * Format is fixed to 16-bit PCM for every buffer-size query and recorder construction.
     */
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Set under the lock in startRecording and cleared in stopRecording; the reader thread loops
     * while it is true.
     */
    boolean recording = false;

    public AudioCapture(AudioDataListener callback)
    {
        this.callback = callback;
        // When Build.MODEL equals this value, the static array is replaced so mono is tried before
        // stereo, for all later instances too.
        if ("SM919".equals(Build.MODEL)) {
            channelConfigs = new int[]{
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.CHANNEL_CONFIGURATION_DEFAULT
            };

        }
    }

    /**
     * Frees a recorder still held at garbage collection, with the same stop-then-release steps as
     * releaseRecorder.
     */
    @Override
    protected void finalize() throws Throwable {
        if (audioRecord != null) {
            try {
                if (audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED)
                    audioRecord.stop();
                audioRecord.release();
            } catch (Exception ignored) {} finally {
                audioRecord = null;
            }
        }

        super.finalize();
    }

    /**
     * Returns true at once if a recorder already exists. Example: if stereo at 44100 yields a
     * positive buffer size, channelIndex and sampleRateIndex both end at 0 and sampleRate is
     * 44100.
     */
    public boolean initRecorder(){
        // skip init if recorder exists
        if (audioRecord != null) {
            XVLog.e(TAG, "second time audio init(), skip");
            return true;
        }

        try {
            // Fast path reuses a pair found earlier; an exception here returns false without
            // falling back to the search.
            if (channelIndex != -1 && sampleRateIndex != -1) {
                channelConfig = channelConfigs[channelIndex];
                sampleRate = sampleRates[sampleRateIndex];
                bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                audioRecord = new AudioRecord(AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize);
            }
        } catch (Exception ignored) {
            return false;
        }

        if (audioRecord == null) {
            channelIndex = -1;

            buildChannel:
            for (int channelC : channelConfigs) {
                channelConfig = channelC;
                ++channelIndex;

                sampleRateIndex = -1;
                for (int rate : sampleRates) {
                    ++sampleRateIndex;
                    try {
                        bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
                        XVLog.e(TAG, "试用hz "+ rate +" " + channelConfig + " " + audioFormat);
                        // getMinBufferSize reports unsupported combinations with negative error
                        // codes, so only a positive size marks a usable pair.
                        if (bufferSize > 0) {
                            sampleRate = rate;
                            audioRecord = new AudioRecord(AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize);
                            // The labeled break leaves both loops, so the two indices stay on the
                            // chosen pair for later calls and getSampleBytes.
                            break buildChannel;
                        }
                    } catch (Exception ignored) {
                        // Clearing sampleRate keeps a failed constructor from counting as success
                        // unless a later pair works.
                        sampleRate = 0;
                        audioRecord = null;
                        XVLog.e(TAG, "apply audio record sample rate " + rate + " failed: " + ignored.getMessage());
                    }
                }
            }
        }

        // Success is judged by sampleRate rather than by audioRecord; both paths set it only from
        // a positive rate.
        if (sampleRate > 0) {
            XVLog.d(TAG, "Init audio recorder succeed, apply audio record sample rate " + sampleRate
                    + " buffer " + bufferSize + " state " + audioRecord.getState());
            return true;
        } else {
            XVLog.e(TAG, "!Init audio recorder failed, hz " + sampleRate);
            return false;
        }
    }

    public int getSampleRate(){
        return sampleRate;
    }

    /**
     * Reads the shared channelIndex, so it is only meaningful after a successful initRecorder.
     */
    public int getSampleBytes(){
        return getBytesPerSample(channelConfigs[channelIndex]);
    }

    public void releaseRecorder(){
        if (audioRecord != null) {
            try {
                if (audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED)
                    audioRecord.stop();
                audioRecord.release();
            } catch (Exception ignored) {} finally {
                audioRecord = null;
            }
        }
    }

    public void startRecording(double vol){
        synchronized (this) {
            // The lock stops two calls from starting two reader threads on one recorder.
            if (recording || audioRecord == null) return;
            recording = true;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                int readlen = 0;
                // Buffer length equals the minimum buffer size chosen in initRecorder, and each
                // read fills at most that much.
                byte[] buffer = new byte[bufferSize];

                try {
                    if (audioRecord == null) {
                        return;
                    }
                    audioRecord.startRecording();
                } catch (Exception ex) {
                    // If startRecording throws, the recorder is released and cleared and the flag
                    // reset, so the next initRecorder builds a new one.
                    try {
                        if (audioRecord != null)
                            audioRecord.release();
                    } catch (Exception ignored) {
                    }
                    audioRecord = null;
                    recording = false;
                    XVLog.e(TAG, "audio recording failed!" + ex);
                    return;
                }

                while (recording) {
                    if (audioRecord !=null ) {
                        readlen = audioRecord.read(buffer, 0, bufferSize);
                    }
                    // -3 is AudioRecord.ERROR_INVALID_OPERATION; it is logged and the loop reads
                    // again without sleeping.
                    if (-3 == readlen) {
                        XVLog.e(TAG, "bad audio buffer len " + readlen);
                    } else {
                        try {
                            if (readlen > 0) {
                                // Rechecks the flag so a buffer read just after stopRecording is
                                // not delivered.
                                if (!recording) continue;
                                Log.i(TAG, "audioCaller.onAudioData");
                                 callback.onAudioData(buffer, readlen);

                            } else {
                                // A read of zero or another negative code backs off 50 ms before
                                // trying again.
                                Thread.sleep(50);
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Returns false when nothing is recording, and then also releases any idle recorder. Otherwise
     * it clears the flag under the lock and stops the recorder outside it, and the reader thread
     * exits at its next check. The recorder is kept for reuse until releaseRecorder.
     */
    public boolean stopRecording() {
        synchronized (this) {
            if (!recording || audioRecord == null) {
                XVLog.e(TAG, "未启动音频模块但调用stopRecording");
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
                return false;
            }

            recording = false;
        }

        if (audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED)
            audioRecord.stop();
        return true;
    }

    /**
     * Takes a channel-layout constant: CHANNEL_IN_MONO maps to 1 and any other value to 2.
     */
    public int getBytesPerSample(int audioFormat) {
        if (AudioFormat.CHANNEL_IN_MONO == audioFormat) {
            return 1;
        } else {
            return 2;
        }
    }
    
}
