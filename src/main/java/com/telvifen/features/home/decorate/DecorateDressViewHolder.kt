/*
 * Binds one decoration category row: a five-column grid of dress items with a vertical list of
 * setting controls beneath it. Grid taps reach this holder through dressBarAdapter's four
 * callbacks, which update the current ids in Live2dHistoryManager, post Live2d actions tagged with
 * categoryType, and show or clear the setting bar. Changes in the setting bar come back through
 * onChangeParams and are posted as parameter actions. bind sets categoryType before it triggers
 * the default item, so actions from that first selection carry the category.
 */
package com.telvifen.features.home.decorate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.mivino.hulua.Hulua
import com.telvifen.R
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.home.manager.Live2dActionManager
import com.telvifen.features.home.manager.Live2dHistoryManager
import com.telvifen.model.beans.Live2dAction
import com.telvifen.upload.RecyclerViewUtils
import com.telvifen.views.LLinearLayoutManager
import com.message.presentation.model.response.DecoItem
import com.message.presentation.model.response.Parameter
import com.message.presentation.util.DensityUtils

/**
 * heightChangeCallback runs after every normal grid click, and unlockCallBack gets the tapped item
 * with its grid cell view when HomeManager reports its goods.
 */
class DecorateDressViewHolder(
    parent: ViewGroup,
    private var heightChangeCallback: () -> Unit,
    private var unlockCallBack: (decoItem: DecoItem, ivGoods: View?) -> Unit,
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_decor_dress, parent, false)
) {

    /**
     * Created on first use in initView; its callbacks are, in order: normal click, click from
     * history, unselect, and unselect from history.
     */
    private val dressBarAdapter: DressBarAdapter by lazy {
        DressBarAdapter(
            { position, decorateDressBarBean, isHeightChange, callBackFun ->
                onClickDressItem(position, decorateDressBarBean, isHeightChange, callBackFun)
                heightChangeCallback()
            },
            { position, decorateDressBarBean ->
                onClickDressItemByHistory(position, decorateDressBarBean)
            },
            { position, decorateDressBarBean ->
                onUnChooseDressItem(position, decorateDressBarBean)
            }, { position, decorateDressBarBean ->
                onUnChooseItemByHistory(position, decorateDressBarBean)
            }
        )
    }
    /**
     * Reports the parameter, its raw integer value, the dress id it belongs to and the isUp flag,
     * which onChangeParams forwards unchanged.
     */
    private val settingBar: SettingBarAdapter by lazy {
        SettingBarAdapter { params, value, paramMapDressId, isUp ->
            onChangeParams(params, value, paramMapDressId, isUp)
        }
    }

    /**
     * Stays empty until bind runs; it tags every action this holder posts.
     */
    private var categoryType: String = ""

    private fun initView() {
        itemView.findViewById<RecyclerView>(R.id.dress_bar).apply {
            adapter = dressBarAdapter
            itemAnimator = RecyclerViewUtils.createItemAnimator()
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            layoutManager = GridLayoutManager(itemView.context, 5, GridLayoutManager.VERTICAL, false)
        }

        itemView.findViewById<RecyclerView>(R.id.setting_bar).apply {
            adapter = settingBar
            itemAnimator = RecyclerViewUtils.createItemAnimator()
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            layoutManager = LLinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
        }
    }

    private fun onClickDressItem(
        position: Int, decorateDressBarBean: DecoItem, isHeightChange: Boolean, callBackFun: (Boolean, String) -> Unit
    ) {
        // Set even on height-only changes, so the current type follows the last tapped item in
        // every case.
        Live2dHistoryManager.getInstance().curTypeId = decorateDressBarBean.id ?: ""
        // With isHeightChange true, only the setting bar is refreshed: no dress id is stored, no
        // action is posted and no unlock check runs.
        if (!isHeightChange) {
            Live2dHistoryManager.getInstance().putDressCurId(decorateDressBarBean.id.toString())
            // Only an item with exactly one component is applied here; items with several
            // components are handled through the setting bar at the check below.
            if (decorateDressBarBean.collection?.isNotEmpty() == true && decorateDressBarBean.collection?.size == 1) {
                Live2dHistoryManager.getInstance().putCurComponentId(
                    decorateDressBarBean.collection!![0].typeId, decorateDressBarBean.collection!![0].componentId
                )
                Live2dActionManager.getInstance().postAction(
                    Live2dAction.DecoComponentAction(
                        decorateDressBarBean.collection!![0], true, dressBarAdapter.lastSelectIndex == -1,
                        callBackFun
                    ), categoryType
                )
                decorateDressBarBean.parameters?.forEach {
                    val value: String =
                        Live2dHistoryManager.getInstance().getCurParamValue(it.id)
                    // A stored value of "101" keeps it.value as is; any other value is parsed with
                    // toInt, which throws on non-numeric text, and then passed through convert.
                    val realPolyFloat = if (value == "101") {
                        it.value
                    } else {
                        it.convert(value.toInt())
                    }
                    // Applied directly to the model for the current model id rather than posted
                    // through Live2dActionManager.
                    Hulua.getInstance().modelManager.setParameterValue(
                        HomeManager.getInstance().getModelId(), it.parameterId, realPolyFloat
                    )
                }
            }

            // The cell view is null when that position has no laid-out view holder.
            if (HomeManager.getInstance().hasGoods(decorateDressBarBean.goodsId)) {
                unlockCallBack.invoke(
                    decorateDressBarBean,
                    itemView.findViewById<RecyclerView>(R.id.dress_bar).findViewHolderForAdapterPosition(position)?.itemView
                )
            }
        }
        // Runs for both normal and height-only clicks whenever the item has parameters or more
        // than one component.
        if (decorateDressBarBean.parameters?.isNotEmpty() == true || (decorateDressBarBean.collection?.size ?: 0) > 1) {
            settingBar.updateData(
                decorateDressBarBean.name ?: "", isHeightChange, dressBarAdapter.lastSelectIndex == -1
            )
        }

    }

    /**
     * History replay only restores ids and the setting bar; it posts no actions and always passes
     * true as the height-change flag.
     */
    private fun onClickDressItemByHistory(position: Int, decorateDressBarBean: DecoItem) {
        Live2dHistoryManager.getInstance().curTypeId = decorateDressBarBean.id ?: ""
        Live2dHistoryManager.getInstance().putDressCurId(decorateDressBarBean.id.toString())
        if (decorateDressBarBean.parameters?.isNotEmpty() == true || (decorateDressBarBean.collection?.size ?: 0) > 1) {
            settingBar.updateData(decorateDressBarBean.name ?: "", true, dressBarAdapter.lastSelectIndex == -1)
        }
    }

    /**
     * Clears the current type, hides the setting bar under the same condition that showed it, then
     * posts the removal of one component.
     */
    private fun onUnChooseDressItem(position: Int, decorateDressBarBean: DecoItem) {
        Live2dHistoryManager.getInstance().curTypeId = ""
        if (decorateDressBarBean.parameters?.isNotEmpty() == true ||
            (decorateDressBarBean.collection?.size ?: 0) > 1
        ) {
            settingBar.removeData()
        }
        // last component matching the current style id, 0 if none matches
        var curHightIndex = 0
        // With components [A, B, A] and current style A, the index ends at 2 because later matches
        // overwrite earlier ones.
        decorateDressBarBean.collection?.forEachIndexed { index, component ->
            if (component.componentId == Live2dHistoryManager.getInstance().getCurStyleId()) {
                curHightIndex = index
            }
        }

        // Skipped if collection is null or empty; with no style match the first component is
        // removed.
        decorateDressBarBean.collection?.getOrNull(curHightIndex)?.let {
            Live2dActionManager.getInstance().postAction(
                Live2dAction.RemoveComponentAction(it, true), categoryType
            )
        }
    }

    /**
     * Unlike onUnChooseDressItem, posts no removal action; the model is left unchanged.
     */
    private fun onUnChooseItemByHistory(position: Int, decorateDressBarBean: DecoItem) {
        Live2dHistoryManager.getInstance().curTypeId = ""
        if (decorateDressBarBean.parameters?.isNotEmpty() == true || (decorateDressBarBean.collection?.size ?: 0) > 1) {
            settingBar.removeData()
        }
    }

    /**
     * curTabType is read when the change happens, so the action carries whichever tab is current
     * at that moment.
     */
    private fun onChangeParams(parameter: Parameter, value: Int, paramMapDressId: String, isUp: Boolean) {
        Live2dActionManager.getInstance().postAction(
            Live2dAction.ParamAction(
                parameter, parameter.convert(value),
                Live2dHistoryManager.getInstance().curTabType,
                paramMapDressId, isUp
            ), categoryType
        )
    }

    fun bind(decorateItem: BaseDecoItem<*>, position: Int, holder: DecorateDressViewHolder) {
        // Unchecked cast: generics are erased, so a wrong element type fails later, when items are
        // read.
        decorateItem as BaseDecoItem<DecoItem>
        categoryType = decorateItem.getCategoryType()
        adjustMargins(decorateItem.getCategoryType())
        // Data is loaded and the grid is refreshed before triggerDefaultItem, which only runs when
        // the grid has items.
        dressBarAdapter.initData(decorateItem)
        dressBarAdapter.notifyDataSetChanged()
        settingBar.initData(decorateItem)
        if (dressBarAdapter.itemCount > 0) {
            dressBarAdapter.triggerDefaultItem(categoryType)
        }
    }

    private fun adjustMargins(categoryType: String) {
        // Any category other than these two keeps the height from the inflated layout.
        if (categoryType == "face_type") {
            itemView.findViewById<RecyclerView>(R.id.dress_bar).apply {
                (layoutParams as LinearLayout.LayoutParams).height = DensityUtils.toPx(DecoratePanel.FACE_PANEL_HEIGHT)
            }
        } else if (categoryType == "wear_type") {
            itemView.findViewById<RecyclerView>(R.id.dress_bar).apply {
                (layoutParams as LinearLayout.LayoutParams).height = DensityUtils.toPx(DecoratePanel.WEAR_PANEL_HEIGHT)
            }
        }
    }

    /**
     * Asks both adapters to refresh their shown state when the panel becomes visible.
     */
    fun refreshParamsViewWhenShow(baseDecoItem: BaseDecoItem<*>, position: Int, holder: DecorateDressViewHolder) {
        settingBar.refreshParamsViewWhenShow()
        dressBarAdapter.refreshViewWhenShow()
    }

    /**
     * Runs after the property initializers, so categoryType already holds its empty default when
     * the lazy adapters are first created here.
     */
    init {
        initView()
    }
}
