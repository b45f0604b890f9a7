/*
 * Each instance wraps one platform Toast built when it is created; the instance methods set up or
 * show that toast. Every static factory ends in makeText(Context, CharSequence, int). Factories
 * without a Context take it from PresentationApp, so that app instance must be available. The many
 * extra static names only fix the duration to short or pass their arguments through unchanged.
 */
package com.message.presentation.view.toast;

import android.content.Context;
import android.widget.Toast;

import com.message.presentation.app.PresentationApp;

/**
 * A toast on the application context. The make and create names build one for the caller to show;
 * the static show and showToast show it at once. A duration other than Toast.LENGTH_LONG is short.
 */
public class ToastUtils {

    private final Toast toast;

    /**
     * Private, so instances come only from the static factories.
     */
    private ToastUtils(Toast toast) {
        this.toast = toast;
    }

    public void show() {
        toast.show();
    }

    public ToastUtils setGravity(int gravity) {
        // The x and y offsets are fixed at 0; returning this lets calls chain.
        toast.setGravity(gravity, 0, 0);
        return this;
    }

    public static ToastUtils makeText(Context context, CharSequence text, int duration) {
        return new ToastUtils(Toast.makeText(context, text, duration));
    }

    public static ToastUtils makeText(CharSequence text, int duration) {
        return makeText(PresentationApp.getInstance().getContext(), text, duration);
    }

    public static ToastUtils makeText(CharSequence text) {
        return makeText(text, Toast.LENGTH_SHORT);
    }

    /**
     * A gravity of 0 keeps the toast where the system puts it.
     */
    public static ToastUtils makeText(CharSequence text, int duration, int gravity) {
        ToastUtils toast = makeText(text, duration);
        // setGravity returns the same wrapper, so both branches hand back the toast built by
        // makeText.
        return gravity != 0 ? toast.setGravity(gravity) : toast;
    }

    public static ToastUtils makeText(int resId) {
        // getText returns a CharSequence, so styling spans in the string resource are kept.
        return makeText(PresentationApp.getInstance().getContext().getText(resId));
    }

    public static ToastUtils makeTextRes(int resId) { return makeText(resId); }

    public static ToastUtils makeToast(CharSequence text) { return makeText(text); }

    public static ToastUtils makeToast(CharSequence text, int duration) { return makeText(text, duration); }

    public static ToastUtils make(CharSequence text) { return makeText(text); }

    public static ToastUtils create(CharSequence text) { return makeText(text); }

    public static ToastUtils createDefaultToast(CharSequence text) { return makeText(text); }

    public static ToastUtils makeDefaultText(CharSequence text) { return makeText(text); }

    public static ToastUtils createToast(CharSequence text, int duration) { return makeText(text, duration); }

    public static ToastUtils makeTextWithDuration(CharSequence text, int duration) { return makeText(text, duration); }

    public static void show(CharSequence text) {
        // Builds a short toast and shows it straight away; the wrapper is not returned, so the
        // caller cannot change that toast afterwards.
        makeText(text).show();
    }

    public static void showToast(CharSequence text) { show(text); }
}
