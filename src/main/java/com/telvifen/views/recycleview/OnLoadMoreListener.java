package com.telvifen.views.recycleview;

/**
 * Called when a list has been scrolled to its bottom and the next page should load.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
