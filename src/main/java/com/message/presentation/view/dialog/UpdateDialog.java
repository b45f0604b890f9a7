/*
 * An app-update prompt built through BaseDialog's createView and createLayoutParams. The content
 * text and the ignore option are read when the view is created, so they must be set before that.
 * Button clicks are published on clickSubject as ACTION_UPDATE or ACTION_IGNORE, while the close
 * button only dismisses. During a download the caller feeds setUpdateProgress, and resetButton
 * returns the buttons to their starting state.
 */
package com.message.presentation.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.message.presentation.R;
import com.message.presentation.model.livedata.PublishSubject;
import com.message.presentation.util.DensityUtils;
import com.message.presentation.view.UpdateProgressBar;
import com.message.presentation.view.dialog.widget.base.BaseDialog;

public class UpdateDialog extends BaseDialog<UpdateDialog>
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    /**
     * 立即更新or不更新
     */
    public static final int ACTION_UPDATE = 1;
    /**
     * These two values are the only ones ever emitted on clickSubject.
     */
    public static final int ACTION_IGNORE = 2;

    TextView ignoreView;
    public TextView updateButton;
    TextView contentText;
    UpdateProgressBar progressBar;
    ImageView closeButton;
    private String content;
    /**
     * When false, the ignore text becomes a disabled warning and the close button is hidden,
     * leaving update as the only clickable action.
     */
    private boolean showIgnore = true;
    private PublishSubject<Integer> clickSubject = new PublishSubject<>();
    private Context context;

    public UpdateDialog(Context context) {
        super(context);
        // Kept for inflating the layout in createView.
        this.context = context;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setShowIgnore(boolean showIgnore) {
        this.showIgnore = showIgnore;
    }

    @Override
    public View createView() {
        View contentView = View.inflate(context, R.layout.dialog_update, null);
        ignoreView = (TextView) contentView.findViewById(R.id.tv_desc);
        updateButton = (TextView) contentView.findViewById(R.id.btn_update);
        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        progressBar = (UpdateProgressBar) contentView.findViewById(R.id.download_progress_bar);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);

        ignoreView.setText(showIgnore ? "忽略此版本,不再提醒" :
                "不更新将无法使用");
        // A disabled view does not deliver clicks, so ACTION_IGNORE cannot be emitted when
        // ignoring is not offered.
        ignoreView.setEnabled(showIgnore);
        contentText.setText(content);
        closeButton.setVisibility(showIgnore ? View.VISIBLE : View.GONE);
        updateButton.setOnClickListener(this::onClick);
        closeButton.setOnClickListener(this::onClick);
        ignoreView.setOnClickListener(this::onClick);
        return contentView;
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getContentHeight());
    }

    public TextView getBtnUpdate() { return updateButton; }

    public PublishSubject<Integer> getClickSubject() {
        return clickSubject;
    }


    public void onClick(View v) {
        if (v.getId() == R.id.tv_desc) {
            // Dismisses first, then emits, so subscribers see the dialog already closing.
            dismiss();
            clickSubject.onNext(ACTION_IGNORE);
        } else if (v.getId() == R.id.btn_update) {
            // The button is disabled so repeated taps cannot emit ACTION_UPDATE more than once,
            // and the dialog stays open to show progress.
            updateButton.setText("正在下载..");
            ignoreView.setVisibility(View.GONE);
            updateButton.setEnabled(false);
            clickSubject.onNext(ACTION_UPDATE);
        } else if (v.getId() == R.id.iv_close) {
            // Closing emits nothing, so subscribers cannot tell it apart from no action.
            dismiss();
        }
    }

    public void resetButton() {
        // Undoes everything an update click and setUpdateProgress changed: hides and zeroes the
        // bar, then restores the button text, re-enables the button and shows the ignore view.
        progressBar.setVisibility(View.GONE);
        progressBar.setPercent(0);
        updateButton.setText("立即升级");
        updateButton.setEnabled(true);
        ignoreView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.cancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.cancel();
    }

    public void setUpdateProgress(int progress) {
        // Only the upper bound is capped, so 120 shows as 100, while a negative value passes
        // through unchanged.
        progress = progress > 100 ? 100 : progress;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setPercent(progress);
    }
}
