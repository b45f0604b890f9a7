package com.telvifen.features.debugtools;

import android.util.SparseArray;
import android.view.View;

import com.telvifen.R;
import com.message.presentation.base.BaseActivity;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0016J\b\u0010\u0005\u001a\u00020\u0006H\u0016\u00a8\u0006\u0007", d2 = {"Lcom/telvifen/features/debugtools/TestActivity;", "Lcom/message/presentation/general/BaseActivity;", "()V", "getLayoutId", "", "startInit", "", "app_release"})
public final class TestActivity extends BaseActivity {
    private SparseArray _$_findViewCache;
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }
    
    @Override
    public void startInit() {
    }
    
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new SparseArray<>();
        }
        View view = (View)this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }
        return view;
    }
    
    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {_$_findViewCache.clear();}
    }
}
