/*
 * Single callback with no arguments and no result, fired for a dialog action.
 */
package com.message.presentation.view.dialog.listener;

public interface ActionCallback {
    void onAction();
}
