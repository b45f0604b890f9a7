/*
 * Static helpers that read positions and scroll state from a RecyclerView and drive scrolling and
 * back-to-top visibility. The range queries branch on the type of the layout manager. For
 * staggered grids they reduce the per-span position arrays with findMin and findMax.
 * scrollToAdjacent builds on getItemCount and getVisibleItemRange, so it needs one of the
 * supported layout managers to be set.
 */
package com.telvifen.upload;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView的工具类。
 */
public final class RecyclerViewUtils {

    private RecyclerViewUtils() {
    }

    /**
     * 获取RecyclerView调用 开始 和 结束的Position
     */
    public static androidx.core.util.Pair<Integer, Integer> getVisibleItemRange(RecyclerView recyclerView) {
        // A null or unsupported layout manager matches no branch and ends in the exception.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            // When nothing is visible, the library reports RecyclerView.NO_POSITION for both ends.
            return new androidx.core.util.Pair<>(llm.findFirstVisibleItemPosition(), llm.findLastVisibleItemPosition());
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) layoutManager;
            return new androidx.core.util.Pair<>(glm.findFirstVisibleItemPosition(), glm.findLastVisibleItemPosition());
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) layoutManager;
            // One slot per span; each span reports its own first visible position.
            int[] firstVisibleItems = new int[sglm.getSpanCount()];
            sglm.findFirstVisibleItemPositions(firstVisibleItems);
            int firstPosition = findMin(firstVisibleItems);

            // Aliases the same array. firstPosition has already been read from it, so overwriting
            // the array loses nothing.
            int[] lastVisibleItems = firstVisibleItems;
            sglm.findLastVisibleItemPositions(lastVisibleItems);
            int lastPosition = findMax(lastVisibleItems);

            // The pair holds the min of the first fill first and the max of the second fill
            // second.
            return new androidx.core.util.Pair<>(firstPosition, lastPosition);
        } else {
            throw new RuntimeException(
                    "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager, StaggeredGridLayoutManager");
        }
    }

    /**
     * 获取RecyclerView调用 完全可见的Position
     */
    public static androidx.core.util.Pair<Integer, Integer> getCompletelyVisibleItemRange(RecyclerView recyclerView) {
        // Same branching and staggered reduction as getVisibleItemRange, limited to items that lie
        // fully inside the viewport.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            return new androidx.core.util.Pair<>(llm.findFirstCompletelyVisibleItemPosition(), llm.findLastCompletelyVisibleItemPosition());
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) layoutManager;
            return new androidx.core.util.Pair<>(glm.findFirstCompletelyVisibleItemPosition(), glm.findLastCompletelyVisibleItemPosition());
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) layoutManager;
            int[] firstVisibleItems = new int[sglm.getSpanCount()];
            sglm.findFirstCompletelyVisibleItemPositions(firstVisibleItems);
            int firstPosition = findMin(firstVisibleItems);

            int[] lastVisibleItems = firstVisibleItems;
            sglm.findLastCompletelyVisibleItemPositions(lastVisibleItems);
            int lastPosition = findMax(lastVisibleItems);

            return new androidx.core.util.Pair<>(firstPosition, lastPosition);
        } else {
            throw new RuntimeException(
                    "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager, StaggeredGridLayoutManager");
        }
    }

    /**
     * 获取RecyclerView的Item数目
     */
    public static int getItemCount(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A layout manager must be set; with none, this dereferences null and throws
        // NullPointerException.
        return layoutManager.getItemCount();
    }

    /**
     * 获取RecyclerView的滚动进度
     */
    public static float getScrollProgress(RecyclerView recyclerView) {
        int scrollY = recyclerView.computeVerticalScrollOffset();
        int height = recyclerView.computeVerticalScrollExtent();

        int range = recyclerView.computeVerticalScrollRange();

        // Fraction of the scrollable distance already covered. Offset 300, extent 1000 and range
        // 1600 give 300 / 600 = 0.5. At the bottom, offset equals range minus extent, which gives
        // 1.
        return scrollY / (float) (range - height);
    }

    private static int findMax(int[] firstVisiblePositions) {
        // The array must not be empty; index 0 seeds the running maximum.
        int max = firstVisiblePositions[0];
        for (int value : firstVisiblePositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private static int findMin(int[] lastVisiblePositions) {
        // The array must not be empty; index 0 seeds the running minimum.
        int min = lastVisiblePositions[0];
        for (int value : lastVisiblePositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    /**
     * 滚动超过一定距离时显示回到顶部的按钮，回到顶部时隐藏
     */
    public static void bindBackToTopButton(RecyclerView recyclerView, View backToTopView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final int currentOffset = recyclerView.computeVerticalScrollOffset();
                // For offsets from 1 to 20 the visibility stays as it was; the view is hidden only
                // at the exact top.
                if (currentOffset > 20) {
                    backToTopView.setVisibility(View.VISIBLE);
                } else if (currentOffset == 0) {
                    backToTopView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 跳转到指定的position （挨着的)
     */
    public static void scrollToAdjacent(RecyclerView recyclerView, int position, boolean isSmoothScroll) {
        // With an empty adapter, max is 0 and the clamp below yields position 0.
        int max = getItemCount(recyclerView);
        // 获得recyclerView的第一个和最后一个可见item的位置
        androidx.core.util.Pair<Integer, Integer> visibleItemRange = getVisibleItemRange(recyclerView);

        // Example: visible items 10 to 20 give midPos 15 and len 10. A target of 30 becomes 35,
        // and a target of 5 becomes 0 after the clamp.
        int midPos = (visibleItemRange.second + visibleItemRange.first) / 2;
        int len = visibleItemRange.second - visibleItemRange.first;

        // Pushes the target half a visible span further in the direction it lies from the middle.
        if (position > midPos) {
            position += len / 2;
        } else {
            position -= len / 2; // top或left方向再减去它的高或宽
        }

        // 注意边界判断
        position = Math.max(0, Math.min(position, max - 1));

        // 判断是要用 smoothScrollToPosition 还是 scrollToPosition
        if (isSmoothScroll) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    public static RecyclerView.ItemAnimator createItemAnimator() {
        androidx.recyclerview.widget.DefaultItemAnimator animator = new androidx.recyclerview.widget.DefaultItemAnimator();
        animator.setRemoveDuration(300L);
        animator.setMoveDuration(300L);
        animator.setAddDuration(300L);
        // With change animations off, a changed item is rebound in its existing holder instead of
        // being cross-faded.
        animator.setSupportsChangeAnimations(false);
        return animator;
    }

}
