/*
 * Calls onReachedEnd when scrolling settles with the last item fully visible and the last scroll
 * step moving downward. onScrolled records the direction, which onScrollStateChanged then checks.
 */
package com.telvifen.widget.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 向下滚动并停在最后一项时回调 {@link #onReachedEnd()}。
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private boolean isScrollingDown = false;

    public abstract void onReachedEnd();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Requires a LinearLayoutManager; any other type fails this cast.
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();

        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {

            if (isScrollingDown) {
                onReachedEnd();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Each scroll event overwrites the flag, so only the direction of the final step counts.
        isScrollingDown = dy > 0;
    }
}
