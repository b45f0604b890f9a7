package com.telvifen.arch.adapter;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.telvifen.arch.data.ObservableList;

/**
 * List source for the app's row delegates: a subclass creates its holders in onCreateVH and frees
 * what it holds in onDestroy, which runs when the adapter releases its data source.
 */
public abstract class ListDelegate<T> extends ListSource<T> {

    public ListDelegate(ObservableList<T> dataList) {
        super(dataList);
    }

    /**
     * The list this delegate renders, the same one the adapter observes.
     */
    public ObservableList<T> getDataList() {
        return items;
    }

    public abstract UnbindableVH<T> onCreateVH(ViewGroup parent, @LayoutRes int layoutRes);

    public abstract void onDestroy();

    @Override
    public UnbindableVH<T> createViewHolder(ViewGroup parent, @LayoutRes int viewType) {
        return onCreateVH(parent, viewType);
    }

    @Override
    public void release() {
        onDestroy();
    }
}
