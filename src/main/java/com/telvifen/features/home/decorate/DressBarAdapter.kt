/*
 * Shows a list of decoration items, keeps one highlighted, and passes taps and history events to
 * the four callbacks given to the constructor. initData fills the list and resets the selection.
 * bind draws each cell and sets its tap handler, which selects, deselects, or waits for
 * clickCall's result before moving the highlight. Three observers on the Live2dActionManager
 * singleton match item ids against history-clear, history-refresh and download events, then call
 * notifyItemChanged; download changes go out as string payloads so only the loading overlay
 * changes. lastSelectIndex holds the current selection and selectIndex the previous one, and each
 * path that moves the selection notifies both positions.
 */
package com.telvifen.features.home.decorate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.home.manager.Live2dActionManager
import com.telvifen.features.home.manager.Live2dHistoryManager
import com.message.presentation.model.response.DecoItem
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView
import com.message.presentation.view.toast.ToastUtils

/**
 * clickCall gets the position, the item, a flag and a result callback; taps pass false and
 * triggerDefaultItem passes true. The other three callbacks are only notified and return nothing
 * to the adapter.
 */
class DressBarAdapter(
    var clickCall: (Int, DecoItem, Boolean, (isSucc: Boolean, msg: String) -> Unit) -> Unit,
    var clickHistoryCall: (Int, DecoItem) -> Unit,
    var unChooseClickCall: (Int, DecoItem) -> Unit,
    var unChooseClickByHistory: (Int, DecoItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Used as notifyItemChanged payloads so a download change only toggles the loading overlay
         * instead of rebinding the whole cell.
         */
        const val START_DOWNLOAD = "start_download"
        const val END_DOWNLOAD = "end_download"
    }

    /**
     * Only initData replaces this list; all observers and clicks index into it by position.
     */
    private val dressItems = mutableListOf<DecoItem>()
    var lastSelectIndex: Int = -1       // 当前选中位置
    var selectIndex: Int = -1           // 上一次选中位置

    /**
     * The Int carried by the event is ignored: any emission clears the current highlight.
     */
    private val clearDressObserver: (Int) -> Unit = {
        //历史清除该装饰
        var lastIndex = lastSelectIndex
        lastSelectIndex = -1
        selectIndex = -1
        notifyItemChanged(lastIndex)
    }

    /**
     * The Boolean picks the action for the item whose id equals the String: true drops the current
     * selection, false selects the matching item.
     */
    private val refreshDressObserver = object : Observer<Pair<Boolean,String>> {
        override fun onChanged(changeEvent: Pair<Boolean,String>) {
            if (dressItems.isEmpty()) return
            dressItems.forEachIndexed { index, it ->
                if (it.id == changeEvent.second) {
                    if (changeEvent.first) {
                        // Because forEachIndexed is inline, this return leaves onChanged itself,
                        // so no further items are checked when nothing valid is selected.
                        if (lastSelectIndex < 0 || lastSelectIndex >= dressItems.size) return
                        var lastIndex = lastSelectIndex
                        lastSelectIndex = -1
                        selectIndex = -1
                        notifyItemChanged(lastIndex) // 恢复上一次位置
                        // Reports the previously selected index and item, which may differ from
                        // the item whose id matched.
                        unChooseClickByHistory.invoke(lastIndex, dressItems[lastIndex])
                    } else {
                        // The callback runs before the selection fields change, so it still sees
                        // the old lastSelectIndex.
                        clickHistoryCall.invoke(index, dressItems[index] )
                        selectIndex = lastSelectIndex
                        lastSelectIndex = index
                        notifyItemChanged(selectIndex) // 清除上一次位置
                        notifyItemChanged(index) // 添加当前点击位置
                    }
                }
            }
        }
    }

    /**
     * The label lets the empty-list guard return from the lambda without a named function.
     */
    private val downloadObserver: (Pair<Boolean, String>) -> Unit = downloadStatus@{
        if (dressItems.isEmpty()) return@downloadStatus
        dressItems.forEachIndexed { index, item ->
            if (item.id == it.second) {
                if (it.first) {
                    notifyItemChanged(index, START_DOWNLOAD)
                } else {
                    notifyItemChanged(index, END_DOWNLOAD)
                }
            }
        }
    }

    /**
     * Subscriptions start as soon as the adapter is built, before it is attached to any
     * RecyclerView.
     */
    init {
        Live2dActionManager.getInstance().historyActToClearDress.subscribe(clearDressObserver)
        Live2dActionManager.getInstance().observeHistoryActToRefreshDressEvent(refreshDressObserver)
        Live2dActionManager.getInstance().dressDownloadStatus.subscribe(downloadObserver)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The shared manager holds these observers only while the list is in a window.
        val manager = Live2dActionManager.getInstance()
        manager.historyActToClearDress.observeWhileAttached(recyclerView, clearDressObserver)
        manager.dressDownloadStatus.observeWhileAttached(recyclerView, downloadObserver)
        // The refresh observer is added each time the list enters a window and removed through
        // historyActToRefreshDress when it leaves.
        recyclerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = manager.observeHistoryActToRefreshDressEvent(refreshDressObserver)
            override fun onViewDetachedFromWindow(v: View) = manager.historyActToRefreshDress.removeObserver(refreshDressObserver)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DressViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return dressItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as DressViewHolder
        viewHolder.bind(dressItems[position], position, viewHolder)
    }

    /**
     * RecyclerView can merge payloads. For example, START_DOWNLOAD followed by END_DOWNLOAD before
     * a layout pass arrives as a list of two, which takes the full bind path and hides the
     * overlay. A plain notifyItemChanged arrives with no payloads and also fully rebinds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder is DressViewHolder) {
            if (!StringUtils.isEmpty(payloads)) {
                if (payloads.size > 1) {
                    holder.bind(dressItems[position], position, holder)
                } else {
                    if (payloads[0] is String && payloads[0] == START_DOWNLOAD) {
                        holder.startDownload()
                    } else if (payloads[0] is String && payloads[0] == END_DOWNLOAD) {
                        holder.endDownload()
                    } else {
                        holder.bind(dressItems[position], position, holder)
                    }
                }
            } else {
                holder.bind(dressItems[position], position, holder)
            }
        }
    }

    /**
     * Only DecoItem elements are copied; if data is not a MutableList, the list stays empty. The
     * selection is reset because old indices no longer refer to the same items.
     */
    fun initData(decorateItem: BaseDecoItem<*>) {
        dressItems.clear()
        if (decorateItem.data is MutableList<*>) {
            val dressItemList = (decorateItem.data as MutableList<*>).filterIsInstance<DecoItem>()
            dressItemList.forEach {
                dressItems.add(it)
            }
        }
        lastSelectIndex = -1
        selectIndex = -1
    }

    /**
     * bind reads the adapter's selection fields, so this is an inner class.
     */
    inner class DressViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dress , parent , false)) {
        fun bind(item: DecoItem, position: Int, holder: DressViewHolder) {
            adjustMargins(position)
            //设置图标
            FrescoImageBuilder.create()
                .setView(itemView.findViewById(R.id.img_dress))
                .setResizeOptions2(200 , 200)
                .setUri(item.thumbUrl)
                .bind()
            // The tag records the position from the last full bind, not the live adapter position.
            holder.itemView.tag = position

            //选中
            if (position == lastSelectIndex) {
                itemView.findViewById<LTextView>(R.id.img_cover).visibility = View.VISIBLE
            } else {
                itemView.findViewById<LTextView>(R.id.img_cover).visibility = View.GONE
            }
            // Every full bind hides the loading overlay; only a START_DOWNLOAD payload shows it
            // again.
            itemView.findViewById<RelativeLayout>(R.id.loading).visibility = View.GONE
            //锁
            if (HomeManager.getInstance().isDressLocked(item.goodsId)) {
                itemView.findViewById<ImageView>(R.id.dress_lock).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.dress_lock).visibility = View.GONE
            }

            //new
            val newIcon = HomeManager.getInstance().getDressNewIcon(item.goodsId)
            if (StringUtils.isEmpty(newIcon)) {
                itemView.findViewById<SimpleDraweeView>(R.id.dress_new).visibility = View.GONE
            } else {
                itemView.findViewById<SimpleDraweeView>(R.id.dress_new).visibility = View.VISIBLE
                FrescoImageBuilder.create()
                    .setResizeOptions2(100,100)
                    .setView(itemView.findViewById<SimpleDraweeView>(R.id.dress_new))
                    .setUri(newIcon)
                    .bind()
            }
            // The listener captures this bind's position and item, so it acts on them until the
            // holder is bound again.
            itemView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    StringUtils.preventDoubleClick(v,300)
                    // Taps are ignored while the item's download overlay is shown.
                    if (itemView.findViewById<RelativeLayout>(R.id.loading).visibility == View.VISIBLE) return
                    // Tapping the highlighted item deselects it, unless HomeManager forbids
                    // unselecting its type, in which case a toast is shown.
                    if (position == lastSelectIndex) {
                        if (HomeManager.getInstance().isUnselectForbidden(item.type)) {
                            ToastUtils.makeText("不能取消选择该装饰哦～～").show()
                            return
                        }
                        unChooseClickCall.invoke(position, item)
                        var lastIndex = lastSelectIndex
                        lastSelectIndex = -1
                        selectIndex = -1
                        notifyItemChanged(lastIndex) // 清除上一次位置
                        return
                    }
                    // With more than one collection entry, the highlight moves at once and the
                    // result callback is a no-op.
                    if ((item.collection?.size ?: 0) > 1) {
                        clickCall.invoke(position, item , false) { _, _ -> }
                        selectIndex = lastSelectIndex
                        lastSelectIndex = position
                        notifyItemChanged(selectIndex) // 清除上一次位置
                        notifyItemChanged(position) // 添加当前点击位置
                    } else {
                        // Otherwise the highlight moves only when clickCall reports success; on
                        // failure its message is shown as a toast.
                        clickCall.invoke(position, item , false) { isSucc, msg ->
                            if (isSucc) {
                                selectIndex = lastSelectIndex
                                lastSelectIndex = position
                                notifyItemChanged(selectIndex) // 清除上一次位置
                                notifyItemChanged(position) // 添加当前点击位置
                            } else {
                                ToastUtils.makeText(msg).show()
                            }
                        }
                    }
                }
            })

        }

        /**
         * Positions 0 to 4 get a 4dp top margin and position 5 onward get 0. Both branches set the
         * value so a recycled holder does not keep a margin from its earlier position.
         */
        private fun adjustMargins(position: Int) {
            if (position >= 5) {
                itemView.findViewById<RelativeLayout>(R.id.dress_root_view).layoutParams.let {
                    (it as RecyclerView.LayoutParams).topMargin = 0
                }
            } else {
                itemView.findViewById<RelativeLayout>(R.id.dress_root_view).layoutParams.let {
                    (it as RecyclerView.LayoutParams).topMargin = DensityUtils.dp2px(4f)
                }
            }
        }

        fun startDownload() {
            itemView.findViewById<RelativeLayout>(R.id.loading).visibility = View.VISIBLE
        }

        fun endDownload() {
            itemView.findViewById<RelativeLayout>(R.id.loading).visibility = View.GONE
        }

    }

    /**
     * dressItems[0] requires a non-empty list, and categoryType is not read. Each item whose id
     * equals the stored current dress id is sent to clickCall with the flag set to true and then
     * highlighted.
     */
    fun triggerDefaultItem(categoryType: String) {
        Live2dHistoryManager.instance.putCurTypeForTabType(HomeManager.getInstance().getCurComponentTypeForTabType(dressItems[0].type))
        val curDressId = Live2dHistoryManager.instance.getDressCurID()
        if (StringUtils.isEmpty(curDressId)) {
            return
        } else {
            dressItems.forEachIndexed { index, it ->
                if (curDressId == it.id) {
                    clickCall.invoke(index, dressItems[index] , true) { _, _ -> }
                    selectIndex = lastSelectIndex
                    lastSelectIndex = index
                    notifyItemChanged(selectIndex) // 清除上一次位置
                    notifyItemChanged(index) // 添加当前点击位置
                }
            }
        }
    }

    /**
     * Highlights the item matching the stored current dress id, like triggerDefaultItem, but
     * without calling clickCall or touching the tab type.
     */
    fun refreshViewWhenShow() {
        val curDressId = Live2dHistoryManager.instance.getDressCurID()
        if (StringUtils.isEmpty(curDressId)) {
            return
        } else {
            dressItems.forEachIndexed { index, it ->
                if (curDressId == it.id) {
                    selectIndex = lastSelectIndex
                    lastSelectIndex = index
                    notifyItemChanged(selectIndex) // 清除上一次位置
                    notifyItemChanged(index) // 添加当前点击位置
                }
            }
        }
    }

}
