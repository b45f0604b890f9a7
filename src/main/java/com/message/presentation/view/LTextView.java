package com.message.presentation.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view: bold can be switched on in code, and its background can be recoloured.
 */
public class LTextView extends AppCompatTextView {

    public LTextView(Context context) {
        this(context, null);
    }

    public LTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIncludeFontPadding(false);
    }

    /**
     * Fake bold thickens the glyphs of the current typeface.
     */
    public void setBold(boolean bold) {
        getPaint().setFakeBoldText(bold);
        invalidate();
    }

    /**
     * Fills the background with solidColor and outlines it 1 dp wide in strokeColor. A shape
     * background keeps its corners; any other background is replaced by a plain shape.
     */
    public void setSolidAndStrokeColor(int solidColor, int strokeColor) {
        Drawable background = getBackground();
        GradientDrawable drawable = background instanceof GradientDrawable
                ? (GradientDrawable) background.mutate() : new GradientDrawable();
        drawable.setColor(solidColor);
        drawable.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), strokeColor);
        setBackground(drawable);
    }
}
