package net.ixnefen.player;

import android.graphics.Rect;

/**
 * A subtitle line and where it goes.
 */
public final class PITimedText {
    private final Rect bounds;
    private final String text;

    public PITimedText(Rect bounds, String text) {
        this.bounds = bounds;
        this.text = text;
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getText() {
        return text;
    }
}
