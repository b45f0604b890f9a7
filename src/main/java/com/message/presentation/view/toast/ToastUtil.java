package com.message.presentation.view.toast;

/**
 * ToastUtils.makeText under another name: the caller shows the toast.
 */
public class ToastUtil {

    public static ToastUtils show(CharSequence text) { return ToastUtils.makeText(text); }
}
