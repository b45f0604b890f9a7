/*
 * Adds spacing around grid items so that every gap between columns equals spacing. The column
 * comes from the adapter position modulo spanCount. Left and right offsets are split so that
 * neighbouring items together add up to spacing. With includeEdge, the outer edges and each item's
 * bottom also get spacing; without it, only inner gaps do.
 */
package com.telvifen.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;



    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column
        if (includeEdge) {
            // With spanCount 3 and spacing 30, column 0 gets left 30 and right 10, column 1 gets
            // 20 and 20, and column 2 gets 10 and 30. Each inner gap is 30, and so is each outer
            // edge.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // A top offset is given only to positions 2 through spanCount-1. Positions 0 and 1 get
            // none.
            if (position < spanCount && position > 1) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With spanCount 3 and spacing 30, column 0 gets 0 and 20, column 1 gets 10 and 10,
            // and column 2 gets 20 and 0. Each inner gap is 30 and the edges are 0.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /  spanCount) * spacing)
            if (position >= spanCount && position > 1) {
                outRect.top = spacing; // item top
            }
        }
    }



}
