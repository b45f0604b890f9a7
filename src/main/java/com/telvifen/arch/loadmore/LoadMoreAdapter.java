/*
 * Item delegate for a load-more footer row that keeps the shared Resource event subject for
 * subclasses. It hands view holder creation to the abstract createLoadMoreVH, so each subclass
 * picks its own footer holder type and layout.
 */
package com.telvifen.arch.loadmore;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.telvifen.arch.adapter.ItemDelegate;
import com.telvifen.arch.adapter.UnbindableVH;
import com.telvifen.arch.data.Resource;
import com.message.presentation.model.livedata.PublishSubject;

public abstract class LoadMoreAdapter extends ItemDelegate {

    protected final PublishSubject<Resource> events;

    public LoadMoreAdapter(PublishSubject<Resource> events) {
        super(null);
        this.events = events;
    }

    public abstract LoadMoreVH createLoadMoreVH(ViewGroup parent, @LayoutRes int layoutRes);

    @Override
    @LayoutRes
    public abstract int getLayoutRes();

    @Override
    public UnbindableVH createViewHolder(ViewGroup parent, @LayoutRes int layoutRes) {
        // Passes the parent and layout through unchanged, so every holder this delegate creates is
        // a LoadMoreVH.
        return createLoadMoreVH(parent, layoutRes);
    }
}
