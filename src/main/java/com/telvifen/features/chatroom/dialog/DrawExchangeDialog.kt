/*
 * Shows the prizes from a draw exchange together with the chip count spent, merging repeated
 * prizes into one entry with a repeat count. onCreate inflates the layout, builds dataList from
 * the incoming list, then initView picks one of two displays: a single large image when exactly
 * one distinct prize remains, or a four-column grid otherwise. The confirm button only dismisses
 * the dialog.
 */
package com.telvifen.features.chatroom.dialog

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.arch.data.ObservableArrayList
import com.telvifen.features.gold.ExchangeDrawDelegate
import com.message.presentation.base.BaseActivity
import com.message.presentation.model.response.LLucklyDrawBean
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.dialog.BaseDialog

class DrawExchangeDialog(val activity : BaseActivity, private val list: List<LLucklyDrawBean>, private val chipNum: Int) : BaseDialog(activity) {

    /**
     * Holds one entry per distinct goodsId, in order of first appearance; it backs the grid
     * adapter.
     */
    var dataList = ObservableArrayList<LLucklyDrawBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exchange)
        val windows = window!!
        mDialogView = windows.decorView.findViewById(android.R.id.content)
        // Merge items with the same goodsId, counting the duplicates
        for (item in list) {
            // Linear scan per item, so merging costs quadratic time in the list size.
            val existList = dataList.filter { item.goodsId == it.goodsId }
            if (existList.isNotEmpty()) {
                // Mutates the first bean kept for that goodsId, which is an element of the
                // caller's list. Example: goodsIds A, B, A give dataList A, B with A's repeatCount
                // raised by one.
                existList[0].repeatCount++
            } else {
                dataList.add(item)
            }
        }
        initView()
    }

    private fun initView() {
        val recycleView = findViewById<RecyclerView>(R.id.recycle_view)
        val layoutManager = GridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false)
        recycleView.layoutManager = layoutManager
        // Exactly one distinct prize shows the large image; zero or several show the grid instead.
        findViewById<SimpleDraweeView>(R.id.sdv_tv_decorate).visibility = if (dataList.size == 1) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the grid's space in the layout while the single image
        // is shown.
        findViewById<RecyclerView>(R.id.recycle_view).visibility = if (dataList.size != 1) View.VISIBLE else View.INVISIBLE
        if (dataList.size == 1) {
            FrescoImageBuilder.create().setView(findViewById<SimpleDraweeView>(R.id.sdv_tv_decorate))
                    .setUri(dataList[0].thumbUrl).bind()
        }
        // The adapter is attached in every case, including when the grid is hidden; the activity
        // must implement LifecycleOwner or this cast throws.
        findViewById<RecyclerView>(R.id.recycle_view).setAdapter(ObservableAdapter(ExchangeDrawDelegate(context, dataList),
            activity as LifecycleOwner
        ))
        findViewById<TextView>(R.id.tv_exchange_gold).text = chipNum.toString()
        findViewById<LBoldTextView>(R.id.tv_confirm).setOnClickListener { view ->
            StringUtils.preventRepeatClick(view, 300)
            dismiss()
        }
    }

    override fun show() {
        super.show()
        // Entrance animation starts only after the dialog is showing.
        ViewAnimator.showEnterAnimation(findViewById<RelativeLayout>(R.id.root_view))
    }

}
