package com.ixnefen.transcoder.encoder;

/**
 * An encoder whose output is taken by polling.
 */
public interface DrainableCodecEncoder extends CodecEncoder {
    /** Hands on every output buffer ready now. */
    void drainOutput();
}
