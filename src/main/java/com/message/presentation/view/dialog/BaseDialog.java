package com.message.presentation.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.message.presentation.R;

/**
 * Base of the app's dialogs: no title and a transparent window, so the layout draws its own card.
 * Subclasses keep their content frame in mDialogView or contentView.
 */
public class BaseDialog extends Dialog {

    protected View mDialogView;
    protected View contentView;

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
    }
}
