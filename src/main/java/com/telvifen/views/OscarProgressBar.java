/*
 * A ProgressBar subclass that reads a thumb width dimension and otherwise draws exactly as
 * ProgressBar does.
 */
package com.telvifen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.telvifen.R;

public class OscarProgressBar extends ProgressBar {
    private int thumbWidth;

    public OscarProgressBar(Context context) {
        this(context, null);
    }

    public OscarProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The one-argument constructor chains through here, so thumbWidth is set for it too.
        // Calling the three-argument constructor directly leaves thumbWidth at 0.
        thumbWidth = getResources().getDimensionPixelSize(R.dimen.feed_loading_thumb_width);
    }

    public OscarProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
