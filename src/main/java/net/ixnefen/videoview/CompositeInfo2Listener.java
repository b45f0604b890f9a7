/*
 * Fans each info2 event out to a changing set of listeners, so several receivers can share a
 * player's single OnInfo2Listener slot.
 */
package net.ixnefen.videoview;

import net.ixnefen.player.IMediaPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each info2 on to every listener registered; handled when any of them handled it.
 */
class CompositeInfo2Listener implements IMediaPlayer.OnInfo2Listener {
    /**
     * Copy-on-write, so a dispatch in progress loops over the list as it was when it began.
     */
    private final CopyOnWriteArrayList<IMediaPlayer.OnInfo2Listener> listeners = new CopyOnWriteArrayList<>();

    void register(IMediaPlayer.OnInfo2Listener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    void unregister(IMediaPlayer.OnInfo2Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean onInfo(int type, int arg0, int arg1, Object arg2) {
        boolean handled = false;
        // |= does not short-circuit, so every listener is called even after one returns true.
        for (IMediaPlayer.OnInfo2Listener l : listeners) handled |= l.onInfo(type, arg0, arg1, arg2);
        return handled;
    }
}
