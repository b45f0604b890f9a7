/*
 * Fans out preview size reports. Sources call onPreviewSizeChanged on this one object, and it
 * forwards the same width and height to each added callback in the order they were added.
 */
package com.ixnefen.transcoder.utils;

import com.ixnefen.transcoder.TranscoderCallbacks;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one preview callback the sources see; it passes each report on to every callback added.
 */
public class PreviewCallbackRelay implements TranscoderCallbacks.PreviewCallback {
    /**
     * A copy-on-write list lets a report loop over a snapshot while add or release runs on another
     * thread.
     */
    private final CopyOnWriteArrayList<TranscoderCallbacks.PreviewCallback> callbacks = new CopyOnWriteArrayList<>();

    public void add(TranscoderCallbacks.PreviewCallback callback) {
        // Nulls are ignored and duplicates are skipped, so a callback added twice still gets each
        // report once.
        if (callback != null) callbacks.addIfAbsent(callback);
    }

    @Override
    public void onPreviewSizeChanged(int previewWidth, int previewHeight) {
        for (TranscoderCallbacks.PreviewCallback callback : callbacks) {
            callback.onPreviewSizeChanged(previewWidth, previewHeight);
        }
    }

    public void release() {
        callbacks.clear();
    }
}
