package com.message.presentation.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.message.presentation.app.PresentationApp;

/**
 * Microphone checks: permission, a working recorder, and the system mute switch.
 */
public class MicUtil {

    private static Context context() {
        return PresentationApp.getInstance().getContext();
    }

    public static boolean isMicGranted() {
        return context().checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when a recorder on the microphone can be started, which fails while another app holds
     * the microphone or the permission is refused.
     */
    public static boolean isMicAvailable() {
        int sampleRate = 44100;
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 2048));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) return false;
            record.startRecording();
            boolean recording = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            record.stop();
            return recording;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) record.release();
        }
    }

    /**
     * False while the system microphone is muted.
     */
    public static boolean isMicEnabled() {
        AudioManager manager = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        return manager == null || !manager.isMicrophoneMute();
    }
}
