package net.ixnefen.player.misc;

/**
 * The object the native player hands decoded audio to; it passes each frame on to the app's
 * callback.
 */
public class RemoteAudioCallbackImpl implements HijkAudioCallback {
    private final HijkAudioCallback callback;

    public RemoteAudioCallbackImpl(HijkAudioCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAudioFrame(byte[] pcm, int length, int sampleRate, int channels, long ptsMs) {
        if (callback != null) callback.onAudioFrame(pcm, length, sampleRate, channels, ptsMs);
    }
}
