package com.hyphenate.easeui.widget.emojicon

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * One page per view of viewList; the list may change, and notifyDataSetChanged then rebuilds the
 * pages from it.
 */
class EmojiTabPagerAdapter(private val viewList: MutableList<View>) : PagerAdapter() {

    override fun getCount(): Int = viewList.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = viewList[position]
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    /** Pages are found again by their place in viewList. */
    override fun getItemPosition(item: Any): Int {
        val index = viewList.indexOf(item)
        return if (index >= 0) index else POSITION_NONE
    }
}
