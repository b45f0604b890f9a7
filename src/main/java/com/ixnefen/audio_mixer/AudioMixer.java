package com.ixnefen.audio_mixer;

/**
 * The native audio mixer: mixes the sources of its settings into the mic audio of the audio
 * engine it is injected into, and plays the local part. Native code reads the settings (its
 * sources' fields) on each round and reports music ends and errors through onMusicFinished and onMusicError.
 */
public class AudioMixer {
    private final AudioMixerSettings mSettings;
    private final MixerMusicCallback mCallback;
    private long mNativeMixer;

    public AudioMixer(AudioMixerSettings settings, MixerMusicCallback callback) {
        mSettings = settings;
        mCallback = callback;
        mNativeMixer = nativeCreate(settings);
    }

    public static native void globalInitialize();

    public AudioMixerSettings getSettings() {
        return mSettings;
    }

    /** 0 once released or when the native mixer could not be made. */
    public synchronized long getNativeMixer() {
        return mNativeMixer;
    }

    public synchronized void start() {
        mSettings.setStartRequested(true);
        if (mNativeMixer != 0) nativeStart(mNativeMixer);
    }

    public synchronized void seek(long positionMs) {
        if (mNativeMixer != 0) nativeSeek(mNativeMixer, positionMs);
    }

    /** Moves the music volume (percent) from volume to targetVolume over rampDurationMs. */
    public synchronized void rampMusicVolume(int ssrc, int volume, int targetVolume, int rampDurationMs) {
        if (mNativeMixer != 0) nativeRampVolume(mNativeMixer, ssrc, volume / 100f, targetVolume / 100f, rampDurationMs);
    }

    /** Position of the music in ms, -1 without a mixer. */
    public synchronized long getMusicProgress(int ssrc) {
        return mNativeMixer != 0 ? nativeGetProgress(mNativeMixer, ssrc) : -1;
    }

    /** Length of the music in ms, -1 without a mixer. */
    public synchronized long getMusicLength(int ssrc) {
        return mNativeMixer != 0 ? nativeGetLength(mNativeMixer, ssrc) : -1;
    }

    public synchronized void release() {
        if (mNativeMixer != 0) {
            nativeDestroy(mNativeMixer);
            mNativeMixer = 0;
        }
    }

    /** Called by native code. */
    void onMusicFinished(int ssrc) {
        if (mCallback != null) mCallback.onMixerMusicFinished(ssrc);
    }

    /** Called by native code. */
    void onMusicError(int ssrc, int error) {
        if (mCallback != null) mCallback.onMixerMusicError(ssrc, error);
    }

    private native long nativeCreate(AudioMixerSettings settings);

    private static native void nativeStart(long handle);

    private static native void nativeSeek(long handle, long positionMs);

    private static native void nativeRampVolume(long handle, int ssrc, float from, float to, int durationMs);

    private static native long nativeGetProgress(long handle, int ssrc);

    private static native long nativeGetLength(long handle, int ssrc);

    private static native void nativeDestroy(long handle);
}
