/*
 * Shows one category's decoration components as a horizontal list and forwards the user's picks to
 * the Live2D managers. bind stores the row's category type and loads the data into the adapter.
 * When the list has items, it has the adapter pick an initial selection, then scrolls the list to
 * the selected index. Each click first records the component id with the history manager, then
 * posts a component action tagged with the stored category type, so bind must run before any
 * click.
 */
package com.telvifen.features.home.decorate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.telvifen.R
import com.telvifen.features.home.manager.Live2dActionManager
import com.telvifen.features.home.manager.Live2dHistoryManager
import com.telvifen.model.beans.Live2dAction
import com.telvifen.upload.createItemAnimator
import com.telvifen.upload.scrollToAdjacent
import com.telvifen.views.LLinearLayoutManager
import com.message.presentation.model.response.DecorComponent

class DecorateStyleViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_decor_style, parent, false)
    ) {

    /**
     * Built on first use in initView; the click lambda can read styleAdapter because it only runs
     * after the adapter exists, and it scrolls to the selected item after every pick.
     */
    private val styleAdapter: StyleAdapter by lazy {
        StyleAdapter { isAdd, isDressAction, item, resultCallback ->
            onClickStyleItem(isAdd, isDressAction, item, resultCallback)
            itemView.findViewById<RecyclerView>(R.id.style_bar).scrollToAdjacent(styleAdapter.selectIndex, true)
        }
    }
    private var categoryType = ""

    init {
        initView()
    }

    private fun onClickStyleItem(
        isAdd: Boolean,
        isDressAction: Boolean,
        styleItem: DecorComponent,
        resultCallback: (success: Boolean, message: String) -> Unit
    ) {
        Live2dHistoryManager.getInstance().putCurComponentId(styleItem.typeId, styleItem.componentId)
        Live2dActionManager.getInstance().postAction(Live2dAction.DecoComponentAction(styleItem, isDressAction, isAdd, resultCallback), categoryType)
    }

    private fun initView() {

        itemView.findViewById<RecyclerView>(R.id.style_bar).run {
            adapter = styleAdapter
            itemAnimator = createItemAnimator()
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false // 局部刷新不闪动
            layoutManager = LLinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        }
    }

    fun bind(data: BaseDecoItem<*>, position: Int, holder: DecorateStyleViewHolder) {
        categoryType = data.categoryType
        styleAdapter.bindData(data)
        // An empty row asks for no initial selection.
        if (styleAdapter.itemCount > 0) {
            styleAdapter.triggerInitIndex(data.isInitNotTriggerDefault, data.isAddComponent)
        }

        itemView.findViewById<RecyclerView>(R.id.style_bar).scrollToAdjacent(styleAdapter.selectIndex, true)
    }

    /**
     * Only the adapter refreshes here; the row data is not bound again.
     */
    fun refreshViewWhenShow(baseDecoItem: BaseDecoItem<*>, position: Int, holder: DecorateStyleViewHolder) {
        styleAdapter.refreshViewWhenShow()
    }
}
