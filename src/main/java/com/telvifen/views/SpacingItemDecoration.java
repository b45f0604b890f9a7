/*
 * Sets offsets along one axis only: each item gets the gap before itself except the first, which
 * gets it only with includeStart, and only the last gets a gap after itself, and only with
 * includeEnd. Any orientation value other than HORIZONTAL is laid out as vertical.
 */
package com.telvifen.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts spacing between the items of a linear list, and optionally before the first item and after
 * the last one. Vertical by default; setOrientation(HORIZONTAL) spaces columns instead.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final boolean includeStart;
    private final boolean includeEnd;
    private int orientation = RecyclerView.VERTICAL;

    public SpacingItemDecoration(int spacing, boolean includeStart, boolean includeEnd) {
        this.spacing = spacing;
        this.includeStart = includeStart;
        this.includeEnd = includeEnd;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With no adapter position, the offsets are left as they are.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int last = state.getItemCount() - 1;
        // Example: spacing 8, includeStart false, includeEnd true, three items: item 0 gets 0
        // before it, items 1 and 2 get 8 before them, and only item 2 gets 8 after it.
        int start = position == 0 ? (includeStart ? spacing : 0) : spacing;
        int end = position == last && includeEnd ? spacing : 0;
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.left = start;
            outRect.right = end;
        } else {
            outRect.top = start;
            outRect.bottom = end;
        }
    }
}
