/*
 * A single cell delegate that turns taps into events on its own EventSubject. Whoever subscribes
 * through clickEvent decides what adding a picture does. onDestroy hands teardown to the subject's
 * own onDestroy.
 */
package com.telvifen.features.publish

import android.content.Context
import android.view.ViewGroup
import com.telvifen.R
import com.telvifen.arch.adapter.ItemDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.message.presentation.components.EventSubject
import com.message.presentation.util.StringUtils

/**
 * The "add a picture" cell after the chosen pictures. A tap is published on clickEvent().
 */
class PublishAddImageFooter(private val context: Context) : ItemDelegate<Unit>(Unit) {

    private val clickSubject = EventSubject<Unit>()

    fun clickEvent(): EventSubject<Unit> = clickSubject

    override fun getLayoutRes(): Int = R.layout.item_publish_add_image

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<Unit> {
        return AddImageVH(parent, layoutRes)
    }

    override fun onDestroy() {
        clickSubject.onDestroy()
    }

    /**
     * Declared inner so the holder can reach this delegate's clickSubject.
     */
    private inner class AddImageVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<Unit>(parent, layoutRes) {
        override fun onBind(data: Unit, position: Int, itemsCount: Int) {
            // The listener is set again on every bind, replacing the one a reused view already
            // had.
            itemView.setOnClickListener {
                StringUtils.preventDoubleClick(it, 300)
                clickSubject.onNext(Unit)
            }
        }
    }
}
