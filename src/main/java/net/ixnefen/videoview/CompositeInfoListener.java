/*
 * Lets several listeners share one OnInfoListener slot of a player by calling each of them, in
 * registration order, for every info event.
 */
package net.ixnefen.videoview;

import net.ixnefen.player.IMediaPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each info on to every listener registered; handled when any of them handled it.
 */
class CompositeInfoListener implements IMediaPlayer.OnInfoListener {
    /**
     * Register and unregister may run during a dispatch, and that dispatch keeps the list it
     * started with.
     */
    private final CopyOnWriteArrayList<IMediaPlayer.OnInfoListener> listeners = new CopyOnWriteArrayList<>();

    void register(IMediaPlayer.OnInfoListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    void unregister(IMediaPlayer.OnInfoListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        boolean handled = false;
        // Each listener runs even when an earlier one returned true. For results false, true,
        // false, the answer is true.
        for (IMediaPlayer.OnInfoListener l : listeners) handled |= l.onInfo(mp, what, extra);
        return handled;
    }
}
