/*
 * Single-method callback that hands back one String value.
 */
package com.message.presentation.components.share;

public interface StringCallback {
    void onValue(String value);
}
