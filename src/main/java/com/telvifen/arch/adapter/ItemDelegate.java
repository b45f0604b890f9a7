/*
 * Wraps one fixed data value as a header or footer entry for ObservableAdapter and supplies its
 * layout and a matching view holder. createViewHolder and recycle are public entry points that
 * only forward to the abstract onCreateVH and onDestroy hooks.
 */
package com.telvifen.arch.adapter;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

public abstract class ItemDelegate<T> {

    private final T data;


    protected ItemDelegate(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    @LayoutRes
    public abstract int getLayoutRes();

    public abstract UnbindableVH<T> onCreateVH(ViewGroup parent, @LayoutRes int layoutRes);

    public abstract void onDestroy();

    /**
     * The adapter passes the layout id it recorded for this row, not its internal view-type key.
     */
    public UnbindableVH<T> createViewHolder(ViewGroup parent,@LayoutRes int viewType) {
        return onCreateVH(parent, viewType);
    }

    public void recycle() {
        onDestroy();
    }

}
