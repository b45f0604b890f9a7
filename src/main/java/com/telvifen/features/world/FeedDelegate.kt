/*
 * Turns an observable list of FeedBean items into rows that all use one item layout, building
 * FeedItemVH holders that report row actions through the callback.
 */
package com.telvifen.features.world

import android.content.Context
import android.view.ViewGroup
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.message.presentation.model.response.FeedBean

class FeedDelegate(
        private val context: Context,
        dataList: ObservableList<FeedBean>,
        val callBack: (type: Int, feedBean: FeedBean) -> Unit) : ListDelegate<FeedBean>(dataList) {


    override fun onDestroy() {

    }


    override fun getLayoutRes(position: Int) = R.layout.item_feed



    /**
     * The callback is handed to each holder unchanged, so every row reports its (type, bean) pairs
     * straight to the delegate's owner.
     */
    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<FeedBean> {
        return FeedItemVH(parent, layoutRes, callBack)
    }
}
