/*
 * Base view holder for a load-more footer that listens to a subject of Resource events. It turns
 * each event's integer state into one of five abstract display calls that subclasses implement.
 * The listener is built once in the constructor. It is then registered with the subject, tied to
 * the given lifecycle owner, each time the holder is bound.
 */
package com.telvifen.arch.loadmore;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.telvifen.arch.adapter.UnbindableVH;
import com.telvifen.arch.data.Resource;
import com.message.presentation.model.livedata.PublishSubject;

public abstract class LoadMoreVH extends UnbindableVH<Object> {
    protected final PublishSubject<Resource> events;
    private final LifecycleOwner lifecycleOwner;
    protected final Observer<Resource> observer;

    protected LoadMoreVH(ViewGroup container, @LayoutRes int layoutRes, PublishSubject<Resource> events, LifecycleOwner lifecycleOwner) {
        super(container, layoutRes);
        this.events = events;
        this.lifecycleOwner = lifecycleOwner;
        // States map as follows: 0, 1 and 2 call hideFooter, showLoading and showError, but only
        // for resources not from cache. 3 always calls showNoMore. 5 calls showIdle for a cached
        // resource and showNoMore otherwise. 6 always calls showIdle. Any other state leaves the
        // footer as it is.
        observer = new Observer<Resource>() {
            @Override
            public void onChanged(Resource value) {
                dispatchState(value);
            }

            public void dispatchState(Resource resource) {
                switch (resource.state) {
                    case 0:
                        if (!resource.isFromCache()) {
                            hideFooter();
                        }
                        break;
                    case 1:
                        if (!resource.isFromCache()) {
                            showLoading();
                        }
                        break;
                    case 2:
                        if (!resource.isFromCache()) {
                            showError();
                        }
                        break;
                    case 3:
                        showNoMore();
                        break;
                    case 5:
                        if (resource.isFromCache()) {
                            showIdle();
                        } else {
                            showNoMore();
                        }
                        break;
                    case 6:
                        showIdle();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onBind(Object item, int position, int cacheSize) {
        // Registration is skipped when no subject was supplied, so the footer then keeps whatever
        // state its layout starts in.
        if (events != null) {
            events.observe(lifecycleOwner, observer);
        }
    }

    protected abstract void showLoading();

    protected abstract void hideFooter();

    protected abstract void showError();

    protected abstract void showNoMore();

    protected abstract void showIdle();
}
