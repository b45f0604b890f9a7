/*
 * When a ViewPager is attached, one oval dot is built per adapter page, and the dots are then
 * recoloured from the pager's page-change callback. The dots' GradientDrawable backgrounds are the
 * only state: select casts each child's background, so the children must be the ones setViewPager
 * added.
 */
package com.message.presentation.view.circleindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a ViewPager; the current page's dot is white, the others dim.
 */
public class CircleIndicator extends LinearLayout {

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        removeAllViews();
        // A pager with no adapter gives zero dots, and select then finds no children to colour.
        int count = viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
        // A dot is 6 dp in pixels, e.g. 18 px at density 3. Each dot gets half of that as its left
        // and right margin, so neighbouring dots sit one dot width apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
        // Colours the dot of the page already showing, because onPageSelected reports only later
        // page changes.
        select(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    /**
     * A position outside 0 to count - 1 leaves every dot dim.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == position ? Color.WHITE : 0x66FFFFFF);
        }
    }
}
