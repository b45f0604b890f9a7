/*
 * Shows a list of decor style thumbnails and marks one as selected with a cover view. A new
 * selection is first passed to the itemClick callback together with a result callback. The adapter
 * changes selectIndex and redraws the old and new rows only when that callback reports success; on
 * failure it shows the message as a toast. The selection also follows outside state: the stored
 * current style id from Live2dHistoryManager and history events from Live2dActionManager. bindData
 * must fill the list before triggerInitIndex runs, because that method may read the first item.
 */
package com.telvifen.features.home.decorate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.features.home.manager.Live2dActionManager
import com.telvifen.features.home.manager.Live2dHistoryManager
import com.message.presentation.model.response.DecorComponent
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView
import com.message.presentation.view.toast.ToastUtils

/**
 * itemClick gets whether to add the component, whether this is a style change, the chosen
 * component, and a result callback that the caller must invoke to commit or reject the selection.
 */
class StyleAdapter(var itemClick: (isAddComponent: Boolean, isChangeStyle: Boolean, DecorComponent, reqResult: (isSucc: Boolean, msg: String) -> Unit) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val styleItems = mutableListOf<DecorComponent>()
    init {
        // A history event carries a component id, and the row holding that id becomes selected. An
        // id that is not in the list sets selectIndex to -1, so after the previous row redraws, no
        // row shows the cover.
        Live2dActionManager.getInstance().observeHistoryActToRefreshStyleEvent(Observer {
            // Events that arrive before bindData has supplied items are ignored.
            if (styleItems.isEmpty()) return@Observer
            val newSelectIndex = indexOfItemsByComponentId(it)
            lastSelectIndex = selectIndex
            selectIndex = newSelectIndex
            notifyItemChanged(lastSelectIndex)
            notifyItemChanged(selectIndex)
        })
    }

    /**
     * -1 means no row is selected. Each holder compares its position with this value when it
     * binds.
     */
    var selectIndex = -1
    /**
     * Kept only so that the previously selected row can be redrawn without its cover.
     */
    private var lastSelectIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StyleViewHolder(parent)
    }

    override fun getItemCount(): Int = styleItems.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StyleViewHolder) {
            holder.bind(styleItems[position], position, holder)
        }
    }

    /**
     * Linear scan that returns the first matching index, or -1 when no item has the id.
     */
    fun indexOfItemsByComponentId(id: String): Int {
        styleItems.forEachIndexed { index, decorComponent ->
            if (decorComponent.componentId == id) {
                return index
            }
        }
        return -1
    }

    /**
     * Clears the selection along with the items. Elements of data.data that are not DecorComponent
     * are dropped, and if data.data is not a MutableList, the list ends up empty.
     */
    fun bindData(data: BaseDecoItem<*>) {
        selectIndex = -1
        lastSelectIndex = -1
        styleItems.clear()
        (data.data as? MutableList<Any?>)?.forEach {
            if (it is DecorComponent) {
                styleItems.add(it)
            }
        }
        notifyDataSetChanged()
    }

    // Selects the stored current style; without one, the first item is requested instead.
    fun triggerInitIndex(isInitNotTriggerDefault:Boolean,
                         isAddComponent: Boolean) {
        val styleId = Live2dHistoryManager.inst().getCurStyleId()
        if (StringUtils.isEmpty(styleId)) {
            // Requires at least one item. The add flag is passed only when the call is not an
            // init-only sync; for example, isInitNotTriggerDefault=false and isAddComponent=true
            // give true.
            itemClick(!isInitNotTriggerDefault && isAddComponent, true,
                styleItems[0],  {
                 isSucc, msg ->
                if (isSucc) {
                    lastSelectIndex = selectIndex
                    selectIndex = 0
                    notifyItemChanged(lastSelectIndex)
                    notifyItemChanged(0)
                } else {
                    ToastUtils.makeText(msg).show()
                }
            })
            return
        }
        // Every item whose id matches is handled, so with duplicate ids the silent path leaves the
        // last match selected.
        styleItems.forEachIndexed { index, decorComponent ->
            if (styleId == decorComponent.componentId) {
                // Init-only sync: the row is highlighted without asking itemClick.
                if (isInitNotTriggerDefault) {
                    lastSelectIndex = selectIndex
                    selectIndex = index
                    notifyItemChanged(lastSelectIndex)
                    notifyItemChanged(index)
                } else {
                    itemClick(isAddComponent, true,
                        styleItems[index], {
                            isSucc, msg ->
                        if (isSucc) {
                            lastSelectIndex = selectIndex
                            selectIndex = index
                            notifyItemChanged(lastSelectIndex)
                            notifyItemChanged(index)
                        } else {
                            ToastUtils.makeText(msg).show()
                        }
                    })
                }
            }
        }
    }

    /**
     * Re-syncs the highlight with the stored style without calling itemClick. When no id is
     * stored, the current selection is left unchanged.
     */
    fun refreshViewWhenShow() {
        val styleId = Live2dHistoryManager.inst().getCurStyleId()
        if (StringUtils.isEmpty(styleId)) {
            return
        }
        styleItems.forEachIndexed { index, decorComponent ->
            if (styleId == decorComponent.componentId) {
                lastSelectIndex = selectIndex
                selectIndex = index
                notifyItemChanged(lastSelectIndex)
                notifyItemChanged(index)
            }
        }
    }

    inner class StyleViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_style, parent, false)) {
        fun bind(item: DecorComponent, position: Int, holder: StyleViewHolder) {
            adjustMargins(position)
            FrescoImageBuilder.create()
                .setView(itemView.findViewById<SimpleDraweeView>(R.id.img_style))
                .setResizeOptions2(200, 200)
                .setUri(item.thumbUrl)
                .bind()

            // The tag holds the position from the latest bind.
            holder.itemView.tag = position

            if (position == selectIndex) {
                itemView.findViewById<LTextView>(R.id.style_cover).visibility = View.VISIBLE
            } else {
                itemView.findViewById<LTextView>(R.id.style_cover).visibility = View.GONE
            }

            // The listener is replaced on every bind, so it uses the position captured by that
            // bind.
            itemView.setOnClickListener {
                StringUtils.throttleClick(it, 300)
                // Tapping the row that is already selected sends no request.
                if (position == selectIndex) {
                    return@setOnClickListener
                }
                // User taps never ask to add a component and are not flagged as style changes.
                itemClick(false, false, item, { isSucc, msg ->
                    if (isSucc) {
                        lastSelectIndex = selectIndex
                        selectIndex = position
                        notifyItemChanged(lastSelectIndex)
                        notifyItemChanged(position)
                    } else {
                        ToastUtils.makeText(msg).show()
                    }
                })
            }
        }

        /**
         * The first row gets 8dp on both sides and every other row gets 8dp only on the right.
         * This gives 8dp at both ends of the list and between items. The layout params are cast to
         * RecyclerView.LayoutParams and changed in place.
         */
        private fun adjustMargins(position: Int) {
            if (position == 0) {
                itemView.findViewById<RelativeLayout>(R.id.style_root_view).layoutParams
                    .let { (it as RecyclerView.LayoutParams).leftMargin = DensityUtils.dp2px(8f) }

                itemView.findViewById<RelativeLayout>(R.id.style_root_view).layoutParams
                    .let { (it as RecyclerView.LayoutParams).rightMargin = DensityUtils.dp2px(8f) }
            } else {
                itemView.findViewById<RelativeLayout>(R.id.style_root_view).layoutParams
                    .let { (it as RecyclerView.LayoutParams).leftMargin = DensityUtils.dp2px(0f) }

                itemView.findViewById<RelativeLayout>(R.id.style_root_view).layoutParams
                    .let { (it as RecyclerView.LayoutParams).rightMargin = DensityUtils.dp2px(8f) }
            }
        }
    }
}
