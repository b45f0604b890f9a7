package com.telvifen.views.recycleview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener that asks for more when the list, scrolled downwards, can scroll no further.
 * While disabled (a page is loading, or there is no more) it asks nothing.
 */
public class OnBottomListener extends RecyclerView.OnScrollListener {

    private final RecyclerView recyclerView;
    private final OnLoadMoreListener callback;
    private boolean enable = true;

    public OnBottomListener(RecyclerView recyclerView, OnLoadMoreListener callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (enable && dy > 0 && !this.recyclerView.canScrollVertically(1)) {
            callback.onLoadMore();
        }
    }
}
