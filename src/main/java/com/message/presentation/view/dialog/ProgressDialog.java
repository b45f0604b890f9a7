/*
 * A cancelable dialog with a progress bar and a percent label, both updated together through
 * setProgress once onCreate has found the views.
 */
package com.message.presentation.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.message.presentation.R;

public class ProgressDialog extends BaseCustomDialog
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    ProgressBar progressBar;
    TextView percentView;
    private Context context;

    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        // findViews
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
        percentView = (TextView) contentView.findViewById(R.id.tv_num);
        setCancelEnabled(true);

    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The value is used unclamped, so 42 sets the bar to 42 and the label to "42%".
        percentView.setText(progress+"%");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.cancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.cancel();
    }

}
