/*
 * Abstract source of the data rows shown by ObservableAdapter. It holds an ObservableList, exposes
 * the list's size and elements, and lets the adapter subscribe to its change events under a
 * lifecycle. Subclasses choose the layout for each position, create the holders and release
 * resources.
 */
package com.telvifen.arch.adapter;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.telvifen.arch.data.ObservableList;

public abstract class ListSource<T> {

    /**
     * Protected, so subclasses and the adapter in this package (getItem) read the list directly.
     */
    protected final ObservableList<T> items;

    public ListSource(ObservableList<T> items) {
        this.items = items;
    }

    public void observe(LifecycleOwner lifecycle,
                        Observer<ObservableList.ChangeEvent<T>> watcher) {
        items.observe(lifecycle, watcher);
    }

    @LayoutRes
    public abstract int getLayoutRes(int position);

    /**
     * For data rows the adapter uses the layout id from getLayoutRes as the view type, so viewType
     * here is that layout id.
     */
    public abstract UnbindableVH<T> createViewHolder(@NonNull  ViewGroup parent,@LayoutRes int viewType);

    public int size2() {
        return items.size();
    }

    public T get2(int position) {
        return items.get(position);
    }

    public abstract void release();



}
