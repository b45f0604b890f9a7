/*
 * Receives the ShareResult that a ShareHandler produces for one share.
 */
package com.message.presentation.components.share;

public interface ShareListener {
    void onResult(ShareResult shareResult);
}
