/*
 * Fragment for the user layout that caches view lookups by id and drops the cache when its view is
 * destroyed. Its other lifecycle hooks add no behavior of their own.
 */
package com.telvifen.features.user;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;

import com.telvifen.R;
import com.telvifen.general.BaseFragment;

import org.jetbrains.annotations.Nullable;

public final class UserFragment extends BaseFragment {

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void initParams() {

    }


    @Override
    public void onNewIntent(@Nullable Intent intent) {

    }

    @Override
    public boolean onBackPressed() {

        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user;
    }

    // fragment中查找控件id
    private SparseArray viewCache;

    @Override
    public View findViewById(int id) {
        if (viewCache == null) {
            viewCache = new SparseArray();
        }
        View view = (View) viewCache.get(id);
        // A cached null counts as a miss, so an id that was not found is searched again on each
        // call.
        if (view == null) {
            View root = getView();
            // Before the view exists, or after it is gone, the method returns null without caching
            // anything.
            if (root == null) return null;
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing here keeps views from the destroyed hierarchy from being returned once the view
        // is created again.
        clearViewCache();
    }


}
