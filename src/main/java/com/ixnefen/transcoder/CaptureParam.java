/*
 * Holds the capture settings as an immutable value with a builder. builder() fills defaults for
 * every field except the two nullable ones, and callers override what they need. build() then
 * evens out the frame size before the generated autoBuild() makes the instance. toBuilder() gives
 * a builder with all current values, so a copy passes through the same rounding again.
 */
package com.ixnefen.transcoder;

import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * How the transcoder captures: audio format, camera (or screen) and its size and frame rate.
 * Immutable; the implementation is AutoValue_CaptureParam.
 */
public abstract class CaptureParam {
    public abstract int audioSampleRate();

    public abstract int audioChannelNum();

    public abstract int videoCaptureFps();

    /** Camera facing: 0 back, 1 front. */
    public abstract int cameraDirection();

    /** 1 camera, 2 screen, 3 screen with a camera preview. */
    public abstract int videoCaptureType();

    public abstract int videoCaptureWidth();

    public abstract int videoCaptureHeight();

    public abstract boolean enableAudioAmplitude();

    public abstract boolean useTextureViewForPreview();

    public abstract boolean forceLandscape();

    /**
     * Defaults to 1 in builder(); it is a plain float with no range check here.
     */
    public abstract float fixedGain();

    @Nullable
    public abstract Intent mediaProjectionPermissionResultData();

    @Nullable
    public abstract CaptureParam screenShareWithCameraPreviewParam();

    public abstract boolean useSurfaceTextureHelperForScreenShare();

    public abstract Builder toBuilder();

    /**
     * Mono 48 kHz audio and the front camera at 640x480, 15 fps.
     */
    public static Builder builder() {
        return new AutoValue_CaptureParam.Builder()
                .audioSampleRate(48000)
                .audioChannelNum(1)
                .videoCaptureFps(15)
                .cameraDirection(1)
                .videoCaptureType(1)
                .videoCaptureWidth(640)
                .videoCaptureHeight(480)
                .enableAudioAmplitude(false)
                .useTextureViewForPreview(false)
                .forceLandscape(false)
                .fixedGain(1f)
                .useSurfaceTextureHelperForScreenShare(false);
    }

    public abstract static class Builder {
        public abstract Builder audioSampleRate(int audioSampleRate);

        public abstract Builder audioChannelNum(int audioChannelNum);

        public abstract Builder videoCaptureFps(int videoCaptureFps);

        public abstract Builder cameraDirection(int cameraDirection);

        public abstract Builder videoCaptureType(int videoCaptureType);

        public abstract Builder videoCaptureWidth(int videoCaptureWidth);

        /**
         * Package-private getter so build() can read the width set so far; it relies on builder()
         * or toBuilder() having set a value first.
         */
        abstract int videoCaptureWidth();

        public abstract Builder videoCaptureHeight(int videoCaptureHeight);

        abstract int videoCaptureHeight();

        public abstract Builder enableAudioAmplitude(boolean enableAudioAmplitude);

        public abstract Builder useTextureViewForPreview(boolean useTextureViewForPreview);

        public abstract Builder forceLandscape(boolean forceLandscape);

        public abstract Builder fixedGain(float fixedGain);

        public abstract Builder mediaProjectionPermissionResultData(@Nullable Intent mediaProjectionPermissionResultData);

        public abstract Builder screenShareWithCameraPreviewParam(@Nullable CaptureParam screenShareWithCameraPreviewParam);

        public abstract Builder useSurfaceTextureHelperForScreenShare(boolean useSurfaceTextureHelperForScreenShare);

        /**
         * Package-private, so callers outside the package go through build() and always get the
         * even size.
         */
        abstract CaptureParam autoBuild();

        /**
         * The capture size is rounded down to even numbers, as 4:2:0 frames need.
         */
        public CaptureParam build() {
            // Clearing the lowest bit rounds down to even: 641 becomes 640, and 480 stays 480.
            videoCaptureWidth(videoCaptureWidth() & ~1);
            videoCaptureHeight(videoCaptureHeight() & ~1);
            // Both sizes are fixed before autoBuild(), so the built instance never holds an odd
            // width or height.
            return autoBuild();
        }
    }
}
