/*
 * Base view holder for ObservableAdapter that separates binding from cleanup. bind always runs the
 * recycle hook before onBind, so state left from the previous item is cleared before the new data
 * arrives. As a LifecycleObserver it runs its destroy hook on ON_DESTROY, once something registers
 * it with a lifecycle.
 */
package com.telvifen.arch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

public abstract class UnbindableVH<T> extends RecyclerView.ViewHolder implements LifecycleObserver {

    protected UnbindableVH(ViewGroup parent, @LayoutRes int layoutResId) {
        // Inflates without attaching to parent, because RecyclerView attaches item views itself.
        this(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    protected UnbindableVH(View view) {
        super(view);
    }

    protected abstract void onBind(T data, int position, int totalCount);

    protected void onRecycle() {
        // override this
    }

    public void onDestroy() {
        // override this
    }

    public void bind(T data, int position, int totalCount) {
        recycle();
        onBind(data, position, totalCount);
    }

    public void recycle() {
        onRecycle();
    }

    /**
     * Package-private: it is reached by lifecycle dispatch or by code in this package, and
     * forwards to onDestroy.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void destroy() {
        onDestroy();
    }

}
