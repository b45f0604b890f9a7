/*
 * A GridLayoutManager whose horizontal and vertical scrolling can each be turned off when it is
 * constructed. Each flag can only narrow what the superclass allows, and no setter changes the
 * flags later.
 */
package com.telvifen.views;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class LGridLayoutManager extends GridLayoutManager {

    private static final float DEFAULT_SCROLL_DISTANCE = 40f;
    private static final float DEFAULT_FLING_DISTANCE = 250f;

    private float scrollSpeed = DEFAULT_FLING_DISTANCE;

    private boolean verticalScrollEnabled = true;
    private boolean horizontalScrollEnabled = true;

    public LGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        // Both axes are enabled by default.
        this(context, spanCount, orientation, reverseLayout,true,true);
    }

    public LGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout,
                              boolean verticalScrollEnabled,boolean horizontalScrollEnabled) {
        super(context,spanCount,orientation,reverseLayout);
        this.verticalScrollEnabled = verticalScrollEnabled;
        this.horizontalScrollEnabled = horizontalScrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        // The flag is combined with the superclass orientation check, so only the orientation
        // axis can report scrollable.
        return horizontalScrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        // A vertical grid built with verticalScrollEnabled false reports no scrollable axis, so
        // the RecyclerView will not move it by drag or fling.
        return verticalScrollEnabled && super.canScrollVertically();
    }
}
