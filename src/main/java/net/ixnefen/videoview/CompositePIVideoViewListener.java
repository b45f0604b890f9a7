/*
 * Forwards every PIVideoViewListener event to each registered listener in registration order, so
 * several receivers can be handed on as one PIVideoViewListener.
 */
package net.ixnefen.videoview;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each event on to every listener registered.
 */
class CompositePIVideoViewListener implements PIVideoView.PIVideoViewListener {
    /**
     * Copy-on-write, so a listener may register or unregister others from inside a callback
     * without disturbing the loop in progress.
     */
    private final CopyOnWriteArrayList<PIVideoView.PIVideoViewListener> listeners = new CopyOnWriteArrayList<>();

    void register(PIVideoView.PIVideoViewListener listener) {
        // Null is ignored, and adding the same listener again has no effect, so no listener is
        // called twice for one event.
        if (listener != null) listeners.addIfAbsent(listener);
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    void unregister(PIVideoView.PIVideoViewListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onVideoRenderingStart() {
        // A listener that throws ends the loop, and the listeners after it miss this event.
        for (PIVideoView.PIVideoViewListener l : listeners) l.onVideoRenderingStart();
    }

    @Override
    public void onAudioRenderingStart() {
        for (PIVideoView.PIVideoViewListener l : listeners) l.onAudioRenderingStart();
    }

    @Override
    public void onPlayerCompleted() {
        for (PIVideoView.PIVideoViewListener l : listeners) l.onPlayerCompleted();
    }

    @Override
    public void onBufferingStart() {
        for (PIVideoView.PIVideoViewListener l : listeners) l.onBufferingStart();
    }

    @Override
    public void onBufferingEnd() {
        for (PIVideoView.PIVideoViewListener l : listeners) l.onBufferingEnd();
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // The percent is passed on unchanged to each listener.
        for (PIVideoView.PIVideoViewListener l : listeners) l.onBufferingUpdate(percent);
    }

    @Override
    public void onClosed() {
        for (PIVideoView.PIVideoViewListener l : listeners) l.onClosed();
    }
}
