/*
 * Plain, mutable data holder for a dialog button: its label, an int style code and a selected
 * flag.
 */
package com.message.presentation.view.dialog.model;

public class DialogButton {
    public String label;
    public int style;
    public boolean selected;

    /**
     * Leaves selected at its default of false.
     */
    public DialogButton(String label, int style) {
        this.label = label;
        this.style = style;
    }

    public DialogButton(String label, int style, boolean selected) {
        this.label = label;
        this.style = style;
        this.selected = selected;
    }
}
