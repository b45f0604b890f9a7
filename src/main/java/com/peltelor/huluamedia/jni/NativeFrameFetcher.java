/*
 * Pulls frames from a video file at given times through a native fetcher. Builder collects the
 * path and target size, and build creates the native handle, runs init with those settings and
 * returns the fetcher. getFrame and getOutputSize then query the handle. Destroy frees the handle
 * and zeroes it, so getFrame returns null afterwards.
 */
package com.peltelor.huluamedia.jni;

import com.peltelor.huluamedia.cmd.NativeLibsLoader;
import com.peltelor.huluamedia.utils.Sizei;

public class NativeFrameFetcher {
    private long mNativeHandle;
    private Builder configs;

    static {
        NativeLibsLoader.loadLibrary();
    }

    private NativeFrameFetcher() {
        mNativeHandle = nativeCreate();
    }


    /**
     * Reads configs, so build must attach the Builder before calling this; a negative result means
     * failure.
     */
    private int init() {
        return nativeInit(mNativeHandle, configs.videoPath, configs.targetWidth, configs.targetHeight);
    }

    public int[] getFrame(long time, boolean isSeek) {
        if (mNativeHandle == 0) return null;
        return this.nativeGetFrame(mNativeHandle, time, isSeek);
    }

    public int[] getFrame(long time) {
        if (mNativeHandle == 0) return null;
        // Same as getFrame(time, false), with no seek flag.
        return this.nativeGetFrame(mNativeHandle, time, false);
    }

    public Sizei getOutputSize() {
        int[] outSize = nativeGetOutSize(mNativeHandle);
        // Native code returns the width at index 0 and the height at index 1.
        return new Sizei(outSize[0], outSize[1]);
    }

    public void destroy() {
        nativeDestroy(mNativeHandle);
        mNativeHandle = 0;
    }

    private native long nativeCreate();

    private native int nativeInit(long ptr, String videoPath, int outWidth, int outHeight);

    private native void nativeDestroy(long ptr);

    private native int[] nativeGetFrame(long ptr, long fetchTimeMills, boolean seek);

    private native int[] nativeGetOutSize(long handle);

    public static class Builder {
        String videoPath;
        /**
         * Height has no setter here, so it stays 480 unless it is set from within the package.
         */
        int targetWidth = 480, targetHeight = 480;

        public Builder setVideoPath(String path) {
            this.videoPath = path;
            return this;
        }

        public Builder setTargetWidth(int targetWidth) {
            this.targetWidth = targetWidth;
            return this;
        }

        public NativeFrameFetcher build() {
            NativeFrameFetcher fetcher = new NativeFrameFetcher();
            fetcher.configs = this;
            if (fetcher.init() < 0) {
                fetcher.destroy();
                throw new IllegalStateException("failed to init frame fetcher for " + videoPath);
            }
            if (fetcher.configs.targetWidth <= 0) {
                throw new IllegalArgumentException("targetWidth can't less than or equal to 0");
            }
            return fetcher;
        }
    }
}
