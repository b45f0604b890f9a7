package com.ixnefen.transcoder.preprocessor;

/**
 * Leaves frames as they are.
 */
public class IdlePreprocessor implements FramePreprocessor {
    @Override
    public boolean needRotateDisplay() {
        return false;
    }
}
