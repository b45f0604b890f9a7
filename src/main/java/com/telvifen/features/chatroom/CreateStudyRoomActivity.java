/*
 * Screen whose layout is activity_create_study_room, with a lazily created id-keyed view cache;
 * startInit does nothing.
 */
package com.telvifen.features.chatroom;

import android.util.SparseArray;
import android.view.View;

import com.telvifen.R;
import com.message.presentation.base.BaseActivity;

public final class CreateStudyRoomActivity extends BaseActivity {

    // Views already looked up, keyed by id
    private SparseArray<View> viewCache;


    /**
     * The cache is created on first use. A lookup that returns null is stored, but SparseArray.get
     * cannot tell it apart from a miss, so that id is searched again next time.
     */
    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new SparseArray<>();
        }

        View view = this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    public void clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_study_room;
    }

    @Override
    public void startInit() {

    }
}
