/*
 * Shows the header row of another user's bottle list, with the count of bottles they threw. The
 * observer registered in init keeps the latest total and, once a header has been bound, rewrites
 * its text right away. A header bound later reads the kept total instead. onDestroy unregisters
 * that observer and drops the view.
 */
package com.telvifen.features.zone

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.telvifen.R
import com.telvifen.arch.adapter.ItemDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.message.presentation.components.EventSubject
import com.message.presentation.model.response.LOtherBottleListInfo

/**
 * The head of another user's bottles: how many they threw. The count comes with each page the
 * store publishes; the last one is kept for the rows bound later.
 */
class BottleOtherHeaderDelegate(
        private val context: Context,
        data: EventSubject<LOtherBottleListInfo>
) : ItemDelegate<EventSubject<LOtherBottleListInfo>>(data) {

    private var total = 0
    private var countView: TextView? = null
    /**
     * Held in a field so the same function reference can be passed to unObserve in onDestroy.
     */
    private val infoObserver: (LOtherBottleListInfo) -> Unit = {
        total = it.total
        countView?.text = countText()
    }

    init {
        data.observe(infoObserver)
    }

    /**
     * Before any info arrives, total is 0, so the header reads with a count of zero.
     */
    private fun countText() = "TA的漂流瓶（${total}）"

    override fun getLayoutRes(): Int = R.layout.item_bottle_other_header

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<EventSubject<LOtherBottleListInfo>> {
        return HeaderVH(parent, layoutRes)
    }

    override fun onDestroy() {
        data.unObserve(infoObserver)
        countView = null
    }

    private inner class HeaderVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<EventSubject<LOtherBottleListInfo>>(parent, layoutRes) {
        override fun onBind(data: EventSubject<LOtherBottleListInfo>, position: Int, itemsCount: Int) {
            // The view is kept so later totals update the visible header without a rebind.
            countView = itemView.findViewById(R.id.tv_comment_count)
            countView?.text = countText()
        }
    }
}
