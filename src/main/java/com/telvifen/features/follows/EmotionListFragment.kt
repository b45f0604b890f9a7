/*
 * Shows a paged list of heart-beat entries kept in the shared like API of LikeApiStore. initParams
 * builds the views, then requests page 1, and each onLoadMore from XLoadMoreDelegate requests the
 * next page. The adapter's data, the empty/loading view and the load-more delegate all share the
 * PublishSubject created in initView.
 */
package com.telvifen.features.follows

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.arch.loadmore.XLoadMoreDelegate
import com.telvifen.general.BaseFragment
import com.telvifen.model.apimodels.LikeApiStore
import com.telvifen.views.EmptyLoadingView
import com.telvifen.views.recycleview.OnLoadMoreListener
import com.message.presentation.components.LogManager
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.model.response.LHeartBeatBean

class EmotionListFragment : BaseFragment() {

    private var emotionAdapter: ObservableAdapter<LHeartBeatBean>? = null

    /**
     * Page for the next request; loadData sends this value and then advances it.
     */
    private var currentPage = 1
    override fun getLayoutId(): Int = R.layout.fragment_emotion_list

    override fun onBackPressed(): Boolean = true

    override fun initParams() {
        initView()
        loadData()
    }

    fun initView() {

        LogManager.debug("sjs", "fragment.init")

        // The list and subject are reset before any consumer is built, because the empty view and
        // the load-more delegate take this subject reference below and would keep watching the old
        // one if it were replaced later.
        LikeApiStore.getLikeApi().heartBeatList.clear()
        LikeApiStore.getLikeApi().heartBeatSubject = PublishSubject()

        val dataSource = EmotionDelegate(hostActivity!!, LikeApiStore.getLikeApi().heartBeatList)
        emotionAdapter = ObservableAdapter(dataSource, this)
        centerView.findViewById<RecyclerView>(R.id.like_recycle_view).layoutManager =
            LinearLayoutManager(
                activity!!,
                LinearLayoutManager.VERTICAL,
                false
            )
        centerView.findViewById<RecyclerView>(R.id.like_recycle_view).adapter = emotionAdapter

        centerView.findViewById<EmptyLoadingView>(R.id.like_empty_loadview)
            .setDataSource(LikeApiStore.getLikeApi().heartBeatSubject)

        val loadMore = XLoadMoreDelegate(
            centerView.findViewById<RecyclerView>(R.id.like_recycle_view),
            object :
                OnLoadMoreListener {
                override fun onLoadMore() {
                    loadData()
                }
            }, LikeApiStore.getLikeApi().heartBeatSubject, this
        )
        emotionAdapter!!.insertTrailing(0, loadMore)
    }

    private fun loadData() {
        // The counter advances right after the request is issued, not when a result arrives, so
        // each load-more asks for a new page.
        LikeApiStore.getLikeApi().loadHeartBeatByPage(currentPage)
        currentPage++
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
