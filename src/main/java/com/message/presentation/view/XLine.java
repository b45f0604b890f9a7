/*
 * Divider view: inflates a layout holding one line view and styles it from XML attributes. Without
 * attributes the inflated layout's own params and color stay untouched. With them, margins, height
 * and color are applied, and a line_width other than -1 replaces the margins with a fixed width
 * centred horizontally.
 */
package com.message.presentation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.message.presentation.R;

public class XLine extends RelativeLayout {

    View lineView;

    private int lineLeftMargin;
    private int lineRightMargin;
    private int lineHeight;
    /**
     * -1 means no fixed width, so the margins set the line's extent.
     */
    private int lineWidth;
    @ColorInt
    private int lineColor;
    private Context context;

    public XLine(Context context) {
        this(context, null);
    }

    public XLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public XLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.x_line, this);
        lineView = findViewById(R.id.x_line);
        if (attrs != null) {
            readAttributes(context, attrs);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XLine);
        // Margin defaults are 14 raw pixels, not scaled by density, and getDimension's float is
        // truncated to int.
        lineLeftMargin = (int) typedArray.getDimension(R.styleable.XLine_line_l_margin, 14L);
        lineRightMargin = (int) typedArray.getDimension(R.styleable.XLine_line_r_margin, 14L);
        // Color falls back to the line color resource when the attribute is absent.
        lineColor = typedArray.getColor(R.styleable.XLine_line_color, getResources().getColor(R.color.line));
        // Height defaults to 1 pixel; getDimensionPixelOffset truncates fractional sizes.
        lineHeight = typedArray.getDimensionPixelOffset(R.styleable.XLine_line_height, 1);
        lineWidth = typedArray.getDimensionPixelOffset(R.styleable.XLine_line_width, -1);
        applyLayout();
    }

    private void applyLayout() {
        // Cast to RelativeLayout.LayoutParams works because the line view is inflated as a direct
        // child of this RelativeLayout.
        LayoutParams params = (LayoutParams) lineView.getLayoutParams();
        params.leftMargin = lineLeftMargin;
        params.rightMargin = lineRightMargin;
        params.height = lineHeight;
        // Fixed width: margins are zeroed and gravity centres the line, so line_width 100px gives
        // a 100px line in the middle.
        if (lineWidth != -1) {
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.width = lineWidth;
            setGravity(Gravity.CENTER_HORIZONTAL);
        }
        lineView.setLayoutParams(params);
        lineView.setBackgroundColor(lineColor);
    }
}
