package com.message.presentation.view.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.message.presentation.R;

/**
 * Dialog whose content comes from createView(), laid into a centred container (rootView) with the
 * layout params of createLayoutParams(). onDetach runs when the window goes away.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context context;
    protected LinearLayout rootView;

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
        this.context = context;
    }

    public abstract android.view.View createView();

    public ViewGroup.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void onDetach() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = new LinearLayout(context);
        rootView.setGravity(Gravity.CENTER);
        rootView.addView(createView(), createLayoutParams());
        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDetach();
    }

    /**
     * Dismisses at once, without any dismiss animation a subclass plays.
     */
    public void superDismiss() {
        super.dismiss();
    }
}
