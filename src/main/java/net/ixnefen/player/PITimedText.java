/*
 * Holds one timed-text event's string, built by the player's event handler.
 */
package net.ixnefen.player;

/**
 * A subtitle line.
 */
public final class PITimedText {
    private final String text;

    public PITimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
