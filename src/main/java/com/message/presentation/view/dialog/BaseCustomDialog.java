package com.message.presentation.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.message.presentation.R;

/**
 * Base of the small custom dialogs (loading, progress): no title, transparent window. Subclasses set
 * contentView to their content frame; onClick is theirs to override.
 */
public class BaseCustomDialog extends Dialog implements View.OnClickListener {

    protected View contentView;

    public BaseCustomDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
    }

    /**
     * Whether back and a tap outside close the dialog.
     */
    public void setCancelEnabled(boolean enabled) {
        setCancelable(enabled);
        setCanceledOnTouchOutside(enabled);
    }

    @Override
    public void onClick(View v) {
    }
}
