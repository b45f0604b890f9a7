/*
 * Connects a RecyclerView load-more footer to a stream of loading states. OnBottomListener fires
 * the load-more callback near the bottom of the list, and an observer on the inherited events
 * stream turns that listener on or off as states arrive. Because the observer is registered
 * forever in init, onDestroy must be called to remove it.
 */
package com.telvifen.arch.loadmore

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.telvifen.arch.data.LoadingData
import com.telvifen.views.recycleview.OnBottomListener
import com.telvifen.views.recycleview.OnLoadMoreListener
import com.message.presentation.model.livedata.PublishSubject

open class XLoadMoreDelegate(recyclerView: RecyclerView, callback: OnLoadMoreListener, loadingData: PublishSubject<LoadingData>, lifecycleOwner: LifecycleOwner) : LoadMoreDelegate(loadingData) {
    var lifecycleOwner: LifecycleOwner = lifecycleOwner
    private val bottomListener: OnBottomListener = OnBottomListener(recyclerView, callback)

    // Enables or disables bottom loading depending on the current loading state
    private val consumer: Observer<LoadingData> = object : Observer<LoadingData> {
        override fun onChanged(t: LoadingData) {
            update(t)
        }

        // Success, empty and loading states block further bottom loads, and cache, failed and
        // settled states allow them again. Any other state leaves the listener unchanged. The
        // first branch is checked first, so a state that is both loading and failed disables
        // loading.
        fun update(data: LoadingData) {
            if (data.isSuccess || data.isEmpty || data.isLoading) {
                bottomListener.setEnable(false)
            } else if (data.isFromCache || data.isFailed || data.isSettled) {
                bottomListener.setEnable(true)
            }
        }
    }

    init {
        recyclerView.addOnScrollListener(bottomListener)
        events.observeForever(consumer)
    }

    /**
     * Only onCreateVH reads this value, so setColor affects footers created afterwards and not
     * ones already on screen.
     */
    private var mainColor = Color.BLACK

    override fun getLayoutRes(): Int = R.layout.item_load_more

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): LoadMoreVH {
        return XLoadMoreVH(parent, layoutRes, this.events, lifecycleOwner).also {
            it.progressBar.indeterminateDrawable.setColorFilter(mainColor, PorterDuff.Mode.MULTIPLY)
            it.stateText.setTextColor(mainColor)
        }
    }

    override fun onDestroy() {
        events?.removeObserver(consumer)
    }

    /**
     * This is a manual override, and the next state from events can switch it back.
     */
    fun setEnable(enable: Boolean) {
        bottomListener.setEnable(enable)
    }

    fun setColor(@ColorInt color: Int) {
        mainColor = color
    }
}
