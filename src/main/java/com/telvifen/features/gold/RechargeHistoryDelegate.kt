/*
 * Binds each order of the recharge history to four text views, found once per holder. DateUtil
 * turns the time into text precise to the minute. The amount is divided by 100 and printed with
 * two decimals, and the status code is mapped to one of three fixed labels.
 */
package com.telvifen.features.gold

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.message.presentation.model.response.LRechargeHistoryBean
import com.message.presentation.util.DateUtil
import java.util.Locale

/**
 * The rows of the recharge history: what was bought, when, how much (fen, shown in yuan) and
 * whether the order was paid (status 2), failed (3) or is still open.
 */
class RechargeHistoryDelegate(
    private val context: Context,
    dataList: ObservableList<LRechargeHistoryBean>
) : ListDelegate<LRechargeHistoryBean>(dataList) {

    override fun getLayoutRes(position: Int): Int = R.layout.item_recharge_history

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<LRechargeHistoryBean> =
        HistoryVH(parent, layoutRes)

    override fun onDestroy() {
    }

    private inner class HistoryVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<LRechargeHistoryBean>(parent, layoutRes) {
        private val subject: TextView = itemView.findViewById(R.id.tv_subject)
        private val time: TextView = itemView.findViewById(R.id.tv_time)
        private val amount: TextView = itemView.findViewById(R.id.tv_amount)
        private val status: TextView = itemView.findViewById(R.id.tv_status)

        override fun onBind(data: LRechargeHistoryBean, position: Int, totalCount: Int) {
            subject.text = data.subject
            time.text = DateUtil.formatMillis("yyyy-MM-dd HH:mm", data.createTime)
            // An amount of 1299 shows as ¥12.99. The default locale decides which decimal
            // separator is used.
            amount.text = String.format(Locale.getDefault(), "¥%.2f", data.amount / 100.0)
            // Every status other than 2 and 3, unknown codes included, falls through to the unpaid
            // label.
            status.text = when (data.status) {
                2 -> "充值成功"
                3 -> "充值失败"
                else -> "未支付"
            }
        }
    }
}
