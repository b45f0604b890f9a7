package com.telvifen.features.world.tips

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.telvifen.R
import com.telvifen.arch.adapter.ItemDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.model.response.LTipsMoment

/**
 * The head of a tip's moments: how many voices answered the tip. The count comes with each page
 * the store publishes; the last one is kept for the rows bound later.
 */
class TipMomentHeaderDelegate(
        private val context: Context,
        data: PublishSubject<LTipsMoment>
) : ItemDelegate<PublishSubject<LTipsMoment>>(data) {

    private var total = 0
    private var countView: TextView? = null

    init {
        data.observe(context as LifecycleOwner, Observer {
            total = it.total
            countView?.text = countText()
        })
    }

    private fun countText() = "共${total}条回应"

    override fun getLayoutRes(): Int = R.layout.item_tip_moment_header

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<PublishSubject<LTipsMoment>> {
        return HeaderVH(parent, layoutRes)
    }

    override fun onDestroy() {
        countView = null
    }

    private inner class HeaderVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<PublishSubject<LTipsMoment>>(parent, layoutRes) {
        override fun onBind(data: PublishSubject<LTipsMoment>, position: Int, itemsCount: Int) {
            countView = itemView.findViewById(R.id.tv_comment_count)
            countView?.text = countText()
        }
    }
}
