/*
 * A LinearLayoutManager for paged feeds. A PagerSnapHelper, bound when the RecyclerView attaches,
 * snaps each scroll to a single item. When scrolling goes idle, the snapped child's adapter
 * position is stored and reported to the OnItemSnapListener. Vertical scrolling can be switched
 * off, and smooth-scroll requests do nothing. The RecyclerView given to the constructor is kept
 * only to be returned by getRecyclerView.
 */
package com.telvifen.views;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Linear layout manager that snaps items through a PagerSnapHelper and reports the snapped position once scrolling
 * stops.
 */
public class FeedLayoutManager extends LinearLayoutManager {
    private static final String TAG = "FeedLayoutManager";
    private int snappedPosition = 0;//当前滚动到的位置
    private boolean scrollEnabled = true;//是否可滚动
    private PagerSnapHelper snapHelper = new PagerSnapHelper();//滚动对齐
    private RecyclerView recyclerView;
    private OnItemSnapListener snapListener;

    public FeedLayoutManager(Context context, RecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
        // 0 is LinearLayoutManager.HORIZONTAL, so this constructor lays items out side by side.
        setOrientation(0);
    }

    public FeedLayoutManager(Context context, RecyclerView recyclerView, int i) {
        super(context);
        this.recyclerView = recyclerView;
        // i goes straight to setOrientation, which throws IllegalArgumentException for anything
        // other than HORIZONTAL or VERTICAL.
        setOrientation(i);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Children without their own params wrap their content on both axes.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    //绑定 snapHelper
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
    }

    //是否可以纵向滚动
    @Override
    public boolean canScrollVertically() {
        // Only vertical scrolling is gated, so a horizontal feed keeps scrolling whatever the flag
        // says.
        if (!scrollEnabled) return false;
        return super.canScrollVertically();
    }

    //设置是否可以滚动事件
    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Snapping is checked only once scrolling comes to rest, so the listener fires once per
        // settled scroll and not during drags or flings.
        if (state == RecyclerView.SCROLL_STATE_IDLE && snapHelper != null) {
            View view = snapHelper.findSnapView(this);
            if (view != null) {
                // getPosition gives the adapter position of the view that the snap helper aligned.
                snappedPosition = getPosition(view);
                if (snapListener != null) {
                    snapListener.onItemSnapped(view, snappedPosition);
                }
            }
        }
    }


    //禁用平滑滚动
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

    }

    //滚动监听回调
    public interface OnItemSnapListener {
        void onItemSnapped(View view, int position);
    }

    public void setOnItemSnapListener(OnItemSnapListener listener) {
        this.snapListener = listener;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
