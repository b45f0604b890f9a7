/*
 * TextView whose every constructor turns on fake bold on the paint and drops font padding.
 */
package com.message.presentation.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class LBoldTextView extends AppCompatTextView {

    public LBoldTextView(Context context) {
        this(context, null);
    }

    public LBoldTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LBoldTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fake bold thickens strokes on the paint, so it works even when the font has no bold
        // face.
        getPaint().setFakeBoldText(true);
        // Removes the extra top and bottom font padding so the text box hugs the glyphs.
        setIncludeFontPadding(false);
    }
}
