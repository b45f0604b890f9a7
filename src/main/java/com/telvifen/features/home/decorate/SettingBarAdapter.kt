/*
 * Shows, for one selected decoration name, a list of parameter slider rows (type 4099) followed by
 * at most one style row (type 4098). initData indexes a category's DecoItem entries by name into
 * three maps, and updateData rebuilds the rows for one name from those maps, so initData must run
 * first or the rows stay empty. Slider values are read from and written to Live2dHistoryManager,
 * and drag changes go out through changeParaCall. An observer registered at construction rebinds
 * the parameter rows when history action events arrive.
 */
package com.telvifen.features.home.decorate

import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.telvifen.features.home.manager.Live2dActionManager
import com.telvifen.features.home.manager.Live2dHistoryManager
import com.telvifen.features.home.view.ProgressBarView
import com.message.presentation.model.response.DecoItem
import com.message.presentation.model.response.DecorComponent
import com.message.presentation.model.response.Parameter

/**
 * 佩戴工具栏的adapter
 */
class SettingBarAdapter(var changeParaCall:(paramObj: Parameter, decoValue:Int,systemKey:String,isFinalChange:Boolean)->Unit )  : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{

    /**
     * The key is not used: every parameter row is rebound, whichever key the event carried.
     */
    private fun notifyParamItemsChanged(key: Int?) {
        if (items.size == 0) return
        items.forEachIndexed { index, baseDecoItem ->
            // 4099: 参数项
            if (baseDecoItem.getItemType() == 4099) {
                notifyItemChanged(index)
            }

        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {


            // 样式项
            4098 -> {
                return DecorateStyleViewHolder(parent)
            }
            // 参数项
            4099 -> {
                return DecorateParamViewHolder(parent)
            }

            else -> throw IllegalArgumentException("unknow type $viewType")
        }
    }

    /**
     * Left empty because binding happens in the payload overload below, which RecyclerView calls
     * instead of this one.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //默认不刷新，走下面的方法，直接刷新单个

    }

    /**
     * One counter is shared by the drag listeners of all parameter rows, and updateData resets it
     * to 0.
     */
    private var refreshCounter = 0
    /**
     * Parameter rows always fully rebind. Style rows fully rebind unless the first payload is the
     * string "refreshStyleView", which only refreshParamsViewWhenShow sends; in that case only
     * refreshViewWhenShow runs.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads:  MutableList<Any>) {
        if (holder is DecorateParamViewHolder) {
            holder.bind(items[position],position,holder)
        }

        if (holder is DecorateStyleViewHolder) {
            if (payloads.isNullOrEmpty()  || (payloads[0] !is String) || payloads[0]!="refreshStyleView") {
                holder.bind(items[position],position,holder)
            }
            else {
                holder.refreshViewWhenShow(items[position],position,holder)
            }

        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].getItemType()
    }

    /**
     * Keyed by DecoItem name and filled by initData; a repeated name keeps the last entry.
     */
    private val nameMapCollection:ArrayMap<String,List<DecorComponent>> = ArrayMap()
    private val nameMapParameter:ArrayMap<String,List<Parameter>> = ArrayMap()
    private val nameMapId:ArrayMap<String,String> = ArrayMap()


    private var items: MutableList<BaseDecoItem<*>> = ArrayList()
    private var categoryType: String = ""

    /**
     * Registered once per adapter instance; the event value is cast to Int? before being passed
     * on.
     */
    init {

        Live2dActionManager.getInstance().observeHistoryActToRefreshParamEvent(Observer {
            notifyParamItemsChanged(it as Int?)
        })
    }

    /**
     * Only elements that are DecoItem are indexed, and only when the data is a MutableList;
     * anything else leaves the maps empty. items is cleared, so no rows show until updateData
     * runs.
     */
    fun initData(decorateItem: BaseDecoItem<*>) {
        nameMapCollection.clear()
        nameMapParameter.clear()
        categoryType = decorateItem.getCategoryType()
        val obj = decorateItem.getData()

        if (obj is MutableList<*>) {
            val collection = obj.mapNotNull {
                if (it is DecoItem) {
                    it
                } else {
                    null
                }
            }

            if (!collection.isNullOrEmpty()) {
                collection.forEach {
                    nameMapCollection[it.name] = it.collection
                    nameMapParameter[it.name] = it.parameters
                    nameMapId[it.name] = it.id
                }


            }

        }


        items.clear()
        notifyDataSetChanged()
    }

    fun updateData(name: String,isInitNotTriggerDefault:Boolean,isAdd:Boolean) {

        items.clear()
        refreshCounter = 0

        // A name missing from the map gives an empty id.
        val id = nameMapId[name] ?:""

        nameMapParameter[name]?.let { paramList->

            if (paramList.isNotEmpty()) {
                paramList.forEachIndexed { index, paramObj ->
                    // 参数项的key从101开始
                    val paramItem =  DecorateItemFactory.createParamItem(4099,
                        categoryType,paramObj,  101 + index,id)
                    items.add(paramItem)
                }

            }

        }

        nameMapCollection[name]?.let {
            // A style row is added only when there are at least two components, so a single-style
            // collection shows no style row.
            if (it.isNotEmpty() && it.size>1) {
                val decoStyleItem = DecorateItemFactory.createStyleItem(4098,categoryType,it,
                    100,isInitNotTriggerDefault,isAdd)
                items.add(decoStyleItem)
            }
        }

        // The parameter rows always come before the style row.
        notifyDataSetChanged()

    }


    inner class DecorateParamViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_params, parent, false)) {


        fun bind(baseDecoItem: BaseDecoItem<*>,position:Int,holder:DecorateParamViewHolder) {
            // Assumes the item's data is a Parameter; any other type makes this cast throw.
            val paramObj = baseDecoItem.getData() as Parameter



            val textView = itemView.findViewById<TextView>(R.id.params_name)
            textView.text = paramObj.name

            val value = Live2dHistoryManager.getInstance().getCurParamValue(paramObj.id)

            // When the stored value is the string "101", the progress is derived from the
            // parameter's own value and then stored. For example, value 0.5, min 0 and max 1 gives
            // d 0.5, r 50, progress 50.
            if (value == "101") {
                val d = (paramObj.value-paramObj.min)/(paramObj.max-paramObj.min)
                val r = d*100
                val progress =  itemView.findViewById<ProgressBarView>(R.id.progress_bar)
                progress.setInitValue(r.toInt())
                Live2dHistoryManager.getInstance().putCurParamValue(paramObj.id,""+r.toInt())

            }
            else {
                val progress =  itemView.findViewById<ProgressBarView>(R.id.progress_bar)
                // Any other stored value must parse as an Int, or toInt throws.
                progress.setInitValue(value.toInt())
            }

            itemView.findViewById<ProgressBarView>(R.id.progress_bar).setOnProgressValueChangeListener(object :ProgressBarView.OnValueChangeListener {
                override fun onDragStart(value: Int) {

                }

                override fun onDrag(value: Int) {


                    // 拖动过程中每6次回调才通知一次
                    refreshCounter++
                    if (refreshCounter > 10000) {
                        refreshCounter = 0
                    }



                    if (refreshCounter %6 != 0) {
                        return
                    }
                    changeParaCall.invoke(paramObj,value,baseDecoItem.getSystemKey(),false)

                }

                // The end of a drag is never throttled: the value is stored in history and
                // reported with isFinalChange true.
                override fun onDragEnd(value: Int) {
                    Live2dHistoryManager.getInstance().putCurParamValue(paramObj.id,""+value)
                    changeParaCall.invoke(paramObj,value,baseDecoItem.getSystemKey(),true)

                }
            })



        }



    }

    /**
     * Clears only the rows; the name maps stay filled, so a later updateData can rebuild the rows.
     */
    fun removeData() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Parameter rows get a full rebind, while style rows get the "refreshStyleView" payload so
     * that only their show-time refresh runs.
     */
    fun refreshParamsViewWhenShow() {
        items.forEachIndexed { index, baseDecoItem ->
            if (baseDecoItem.getItemType() == 4099) {
                notifyItemChanged(index)
            }
            if (baseDecoItem.getItemType() == 4098) {
                notifyItemChanged(index,"refreshStyleView")
            }

        }
    }
}
