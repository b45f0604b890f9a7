/*
 * Binds each recharge tile and passes a tap on to the onSelect callback that the screen supplies.
 * Each holder finds its three views once. onBind writes the name, the price and the first-gift
 * mark, then sets a new click listener that carries this bind's position and bean.
 */
package com.telvifen.features.gold

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.message.presentation.model.response.LRechargeBean
import com.message.presentation.util.StringUtils
import java.util.Locale

/**
 * The recharge tiles: each goods with its name and price (kept in fen, shown in yuan), marked when
 * it is the first-purchase gift. A tap hands the tile's index and goods to onSelect.
 */
class GoldRechargeDelegate(
    private val context: Context,
    dataList: ObservableList<LRechargeBean>,
    private val onSelect: (Int, LRechargeBean) -> Unit
) : ListDelegate<LRechargeBean>(dataList) {

    override fun getLayoutRes(position: Int): Int = R.layout.item_gold_recharge

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<LRechargeBean> =
        RechargeVH(parent, layoutRes)

    override fun onDestroy() {
    }

    private inner class RechargeVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<LRechargeBean>(parent, layoutRes) {
        private val name: TextView = itemView.findViewById(R.id.tv_gold_name)
        private val price: TextView = itemView.findViewById(R.id.tv_price)
        private val firstGiving: ImageView = itemView.findViewById(R.id.iv_first_giving)

        override fun onBind(data: LRechargeBean, position: Int, totalCount: Int) {
            name.text = data.name
            // 600 fen shows as ¥6.00.
            price.text = String.format(Locale.getDefault(), "¥%.2f", data.originalPrice / 100.0)
            // Only the value 1 shows the mark. Both branches set visibility, so a holder that
            // showed the mark for an earlier tile hides it again.
            firstGiving.visibility = if (data.isFirstGiving == 1) View.VISIBLE else View.GONE
            itemView.setOnClickListener {
                StringUtils.preventRepeatClick(it, 300)
                // The index is the one captured at this bind; it is not read again at the time of
                // the tap.
                onSelect(position, data)
            }
        }
    }
}
