/*
 * Renders a source video, optionally with a separate audio track, into an output file through a
 * native compiler. Builder collects the paths, output size, filter and effect settings, and build
 * creates the native handle and attaches the settings. prepare then hands over the paths and start
 * hands over the output size, each returning -1 if no handle exists. During native render setup
 * the registered callback applies the filter and effect through HuluaController.
 */
package com.peltelor.huluamedia.jni;

import android.text.TextUtils;

import com.peltelor.huluamedia.HuluaController;
import com.peltelor.huluamedia.cmd.NativeLibsLoader;

public class NativeVideoCompiler extends NativeCallable {
    public static class Builder{
        private static final String TEST_VIDEO_PATH = "/sdcard/test/test.mp4";

        public Builder setOutputWidth(int outputWidth) {
            this.outputWidth = outputWidth;
            return this;
        }

        public Builder setOutputHeight(int outputHeight) {
            this.outputHeight = outputHeight;
            return this;
        }

        private String videoPath = TEST_VIDEO_PATH;
        /**
         * These defaults give a 576x1024 output unless the setters change them.
         */
        private int outputWidth = 576;
        private int outputHeight = 1024;
        private String audioPath;
        private String outputPath;
        private String effect;
        private String filterPath;
        private boolean enableFilter;
        private float intensity = 1f;
        private String effectRecord;

        public Builder setEffect(String effect) {
            this.effect = effect;
            return this;
        }

        /**
         * A null or empty path leaves the filter off and the intensity unchanged.
         */
        public Builder openFilter(String path, float intensity) {
            if (TextUtils.isEmpty(path)) {
                return this;
            }
            filterPath = path;
            this.intensity = intensity;
            enableFilter = true;
            return this;
        }

        public Builder setEffectRecord(String effectRecord) {
            this.effectRecord = effectRecord;
            return this;
        }

        public Builder setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public Builder setAudioPath(String audioPath) {
            this.audioPath = audioPath;
            return this;
        }

        public Builder setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public NativeVideoCompiler build() {
            NativeVideoCompiler compiler = new NativeVideoCompiler();
            // The settings are attached after the constructor has registered its callback; the
            // callback reads configs only when the render-create event fires, not during
            // construction.
            compiler.configs = this;
            return compiler;
        }
    }

    private long handle;
    private Builder configs;

    static {
        NativeLibsLoader.loadLibrary();
    }

    private NativeVideoCompiler() {
        handle = nativeCreate();

        setRenderCallback(new NativeCallbacks.IRenderCallback() {
            @Override
            public void onRenderCreate(int i, long l) {
                // Applies the filter only if openFilter was given a non-empty path.
                if (configs.enableFilter) {
                    HuluaController.setFilter(configs.filterPath, configs.intensity);
                }

                // Whether an effect runs depends on effect being non-empty, while the value handed
                // to activeEffect is effectRecord, so both setters are needed.
                if (!TextUtils.isEmpty(configs.effect)) {
                    HuluaController.activeEffect(configs.effectRecord);
                }
            }

            @Override
            public void onStartRender() {

            }

            @Override
            public long onPreRender() {
                return 0;
            }

            @Override
            public void onRenderFrame(int i, int i1, long l, boolean b) {

            }

            @Override
            public void onRenderDestroy(int i) {

            }
        });
    }

    public int prepare() {
        if (handle == 0) return -1;
        // audioPath and outputPath stay null unless set; videoPath falls back to the builder's
        // default path.
        return nativePrepare(handle, configs.videoPath, configs.audioPath, configs.outputPath);
    }

    public int start() {
        if (handle == 0) return -1;
        return nativeStart(handle, configs.outputWidth, configs.outputHeight);
    }

    public void destory() {
        // No-op when nativeCreate returned 0.
        if(handle == 0)return;

        nativeDestroy(handle);
    }


    private native long nativeCreate();

    private native void nativeSetEffect(long ptr, String path, String record);

    private native int nativePrepare(long ptr, String videoPath, String audioPath, String outPath);

    private native int nativeStart(long ptr, int outWidth, int outHeight);

    private native void nativeDestroy(long ptr);
}
