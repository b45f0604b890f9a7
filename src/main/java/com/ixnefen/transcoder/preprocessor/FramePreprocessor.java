package com.ixnefen.transcoder.preprocessor;

/**
 * Work done on captured video frames before they are shown and encoded (beauty filters and the
 * like). needRotateDisplay tells whether the preview must be mirrored to match what it produces.
 */
public interface FramePreprocessor {
    boolean needRotateDisplay();
}
