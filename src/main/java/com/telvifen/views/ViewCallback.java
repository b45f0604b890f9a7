/*
 * Callback contract whose listener, set through setCallbackListener, is a ViewAnimator end
 * listener.
 */
package com.telvifen.views;

import com.message.presentation.util.ViewAnimator;

/**
 * 视图刷新与复位回调
 * */
public interface ViewCallback {

    void onRefresh();

    void setCallbackListener(ViewAnimator.AnimationEndListener listener);

    void onReset();
}
