/*
 * Base drawable whose subclasses draw with one shared anti-aliased fill Paint; setFillColor,
 * setAlpha and setColorFilter all change that Paint, and subclasses supply draw().
 */
package com.message.presentation.view;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class ColorFillDrawable extends Drawable {
    protected Paint paint = new Paint();

    protected ColorFillDrawable() {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0xffaaaaaa);
    }

    /**
     * Paint.setColor also sets alpha, so calling this after setAlpha replaces the alpha with the
     * color's own.
     */
    public void setFillColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
