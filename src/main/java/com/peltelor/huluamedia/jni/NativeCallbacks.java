/*
 * Declares the listener interfaces that NativeCallable forwards native events to, plus a progress
 * interface. IRenderCallback covers a render lifecycle made of create, start, pre-render,
 * per-frame and destroy events.
 */
package com.peltelor.huluamedia.jni;

public interface NativeCallbacks {
    interface INativeProgress {
        int onProgress(int progress);
    }

    interface IRenderCallback {

        void onRenderCreate(int frameBuffer, long eglContext);

        void onStartRender();

        long onPreRender();

        void onRenderFrame(int videoTexture, int filterTexture, long timestampMs, boolean isRecord);

        void onRenderDestroy(int frameBuffer);

        /**
         * No-op implementation whose onPreRender returns 0, so a subclass can override just the
         * events it needs.
         */
        class Empty implements IRenderCallback {

            @Override
            public void onRenderCreate(int frameBuffer, long eglContext) {

            }

            @Override
            public void onStartRender() {

            }

            @Override
            public long onPreRender() {
                return 0;
            }

            @Override
            public void onRenderFrame(int videoTexture, int filterTexture, long timestampMs, boolean isRecord) {

            }

            @Override
            public void onRenderDestroy(int frameBuffer) {

            }
        }
    }

    interface IErrorCallback {
        void onError(int error, String msg);
    }

    interface IInfoCallback {
        void onInfo(int error, int cur);
    }
}
