package com.ixnefen.transcoder.source;

import com.ixnefen.transcoder.CaptureParam;

/**
 * An audio source of a sink. The audio itself flows inside the native audio engine (capture,
 * mixing, encoding), so this object only stands for the source in the core's bookkeeping and has
 * nothing to start or free.
 */
public class AudioSource extends MediaSource {
    public AudioSource(int mode, int id, CaptureParam captureParam) {
        super(mode, 2, id, captureParam);
    }

    @Override
    public int start() {
        return 0;
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
        synchronized (mEncoders) {
            mEncoders.clear();
        }
    }
}
