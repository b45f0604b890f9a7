/*
 * Result hooks for one share: success carries the platform string, failure carries no detail.
 */
package com.message.presentation.components.share;

public interface ShareCallback {
    void onSuccess(String platform);
    void onFailure();
}
