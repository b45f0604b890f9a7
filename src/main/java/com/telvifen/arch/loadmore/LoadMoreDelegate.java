package com.telvifen.arch.loadmore;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.telvifen.arch.data.Resource;
import com.message.presentation.model.livedata.PublishSubject;

/**
 * Load-more footer for the app's lists: a subclass creates the footer holder in onCreateVH and
 * frees what it holds in onDestroy, which runs when the adapter recycles its trailing items.
 */
public abstract class LoadMoreDelegate extends LoadMoreAdapter {

    public LoadMoreDelegate(PublishSubject<Resource> events) {
        super(events);
    }

    @Override
    public abstract LoadMoreVH onCreateVH(ViewGroup parent, @LayoutRes int layoutRes);

    @Override
    public LoadMoreVH createLoadMoreVH(ViewGroup parent, @LayoutRes int layoutRes) {
        return onCreateVH(parent, layoutRes);
    }
}
