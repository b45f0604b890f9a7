/*
 * Inflated progress row pairing a disabled SeekBar with a percentage label; show and hide switch
 * visibility and run a 200 ms alpha animation, and setPercent updates bar and label together.
 */
package com.message.presentation.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.message.presentation.R;

public class UpdateProgressBar extends RelativeLayout {

    TextView percentView;
    SeekBar seekBar;

    public UpdateProgressBar(Context context) {
        super(context);
        initView();
    }

    public UpdateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UpdateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating into this layout returns this view itself, so the lookups below search its new
        // children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_update_progressbar, this);
        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        // Disabled so the user cannot drag it; it only shows progress set from code.
        seekBar.setEnabled(false);
        percentView = (TextView) view.findViewById(R.id.percent_view);

    }

    public void show() {
        // Returns early when already visible so repeated calls don't restart the fade-in.
        if (getVisibility() == VISIBLE)
            return;
        setVisibility(VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1f));
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    public void hide() {
        // Returns early when already gone so repeated calls start no animation.
        if (getVisibility() == GONE)
            return;
        setVisibility(GONE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(this, "alpha", 1f, 0.0f));
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    public void setPercent(int percent) {
        // The value goes straight to the bar's progress and is not clamped here; for example 42
        // sets progress 42 and the label to "42%".
        seekBar.setProgress(percent);
        percentView.setText(percent + "%");
    }
}
