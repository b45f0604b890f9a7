/*
 * Connects AudioCapture to a NativeRecorder. initialize picks the capture format and passes its
 * sample rate and sample byte count to the native side in MP4/WAV mode, then every captured buffer
 * goes to encodeAudio. initialize must succeed before startRecording, since capture needs a built
 * recorder.
 */
package com.message.presentation.features.audio;

import com.peltelor.huluamedia.jni.NativeRecorder;

public class NativeAudioRecorder implements AudioDataListener {

    public AudioCapture audioCapture;

    NativeRecorder nativeRecorder;

    public NativeAudioRecorder(NativeRecorder recorder){
        this.nativeRecorder = recorder;
        audioCapture = new AudioCapture(this);
    }

    public boolean initialize(){
        if(!audioCapture.initRecorder()){
            return false;
        }

        // getSampleBytes relies on the channel index that initRecorder just set, so this call must
        // follow a successful init.
        nativeRecorder.initAudio(audioCapture.getSampleRate(), audioCapture.getSampleBytes(), NativeRecorder.RECORD_MODE_MP4_WAV);
        return true;
    }

    public void release(){
        audioCapture.releaseRecorder();
    }

    public void startRecording(){
        audioCapture.startRecording(1);
    }

    public void stopRecording(){
        audioCapture.stopRecording();
    }

    @Override
    public void onAudioData(byte[] data, int offset) {
        this.nativeRecorder.encodeAudio(data, offset);
    }
}
