/*
 * A cancelable loading dialog showing a progress bar and an optional message line. The message
 * passed to the constructor is applied in onCreate, and setMessage changes it afterwards.
 */
package com.message.presentation.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.message.presentation.R;
import com.message.presentation.util.StringUtils;

/**
 * 通用提示
 */
public class LoadingDialog extends BaseCustomDialog
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener {

    ProgressBar progressBar;
    TextView messageView;
    String message;
    private Context context;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_normal);
        // findViews
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
        messageView = (TextView) contentView.findViewById(R.id.tv_message);
        // The message view is made visible only for a non-empty message; otherwise it keeps
        // whatever visibility the layout gives it.
        if (StringUtils.isNotEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        setCancelEnabled(true);

    }

    public void setMessage(String message) {
        // Works only after onCreate has found messageView, and it sets text without changing
        // visibility.
        messageView.setText(message);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.cancel();
    }

}
