/*
 * Concrete footer holder with a progress bar and a status text, setting their visibility and text
 * for each state the base class dispatches. It stops listening to the event subject when
 * destroyed.
 */
package com.telvifen.arch.loadmore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.telvifen.R;
import com.telvifen.arch.data.Resource;
import com.message.presentation.model.livedata.PublishSubject;

public class XLoadMoreVH extends LoadMoreVH {


    ProgressBar progressBar;
    TextView stateText;

    protected XLoadMoreVH(ViewGroup container, int layoutRes, PublishSubject<Resource> events, LifecycleOwner lifecycleOwner) {
        super(container, layoutRes, events, lifecycleOwner);
        // Both views are looked up once from the inflated layout, so the layout must contain
        // progress_image and state_text or these fields stay null.
        progressBar = itemView.findViewById(R.id.progress_image);
        stateText = itemView.findViewById(R.id.state_text);
    }

    @Override
    protected void showLoading() {
        itemView.findViewById(R.id.progress_image).setVisibility(View.VISIBLE);
        stateText.setVisibility(View.VISIBLE);
        stateText.setText("加载中...");
    }

    @Override
    protected void hideFooter() {
        stateText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void showError() {
        progressBar.setVisibility(View.GONE);
        stateText.setVisibility(View.VISIBLE);
        stateText.setText("加载失败");
    }

    @Override
    protected void showNoMore() {
        stateText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        stateText.setText("没有更多了哦~");
    }

    @Override
    protected void showIdle() {
        // Gives the same result as hideFooter: both views use GONE rather than INVISIBLE, so the
        // footer takes no space.
        stateText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        events.removeObserver(observer);
    }

}
