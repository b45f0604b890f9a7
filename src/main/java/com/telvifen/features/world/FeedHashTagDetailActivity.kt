/*
 * Shows the posts under one hashtag, whose id arrives as an Intent extra. The tag is fetched
 * first, and only when it comes back are the header added and page 1 of posts requested. Refresh,
 * load-more and post-publish reloads all go through loadFeedData, which shares the page counter
 * and feeds results into the store's hashtag list subject. That subject drives the empty view, the
 * refresh spinner and the load-more footer. Comment taps on feed items reach commentObserver
 * through commentSubject, which is only observed while the screen is resumed.
 */
package com.telvifen.features.world

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.arch.data.LoadingData
import com.telvifen.arch.loadmore.XLoadMoreDelegate
import com.telvifen.features.comment.CommentManager
import com.telvifen.features.publish.PublishMomentActivity
import com.telvifen.model.apimodels.FeedApiStore
import com.telvifen.model.apimodels.PublishStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.views.recycleview.OnLoadMoreListener
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.FeedBean
import com.message.presentation.model.response.LHashTagBean
import com.message.presentation.model.response.LHashTagResult
import com.message.presentation.util.StringUtils
import kotlinx.android.synthetic.main.activity_feed_hashtag_detail.*

/**
 *  @describe：动态话题详情页面
 */
class FeedHashTagDetailActivity : BaseActivity() {

    companion object {
        const val HASH_TAG_ID = "hash_tag_id"


        /**
         * Logs the entry event, with the id as a string, before launching the screen.
         */
        fun go(context: Context, hashTagId:Long) {
            ApiManager.getInstance().logEvent("enterHashtag", "hashtagid", hashTagId.toString())
            val intent = Intent(context, FeedHashTagDetailActivity::class.java)
            intent.putExtra(HASH_TAG_ID, hashTagId)
            ActivityNavigator.launchIntent(context,intent)
        }
    }

    var hashTagId: Long = 0L
    private var hashTagBean: LHashTagBean? = null
    private var adapter: ObservableAdapter<FeedBean>?= null
    private var layoutManager: LinearLayoutManager?= null
    private var selectFeedBean: FeedBean? = null
    private var page: Int = 1
    private val feedApiStore: FeedApiStore = FeedApiStore.create()
    private var playerManager = FeedPlayerManager.getInstance()
    private val commentManager: CommentManager = CommentManager.getInstance()
    private val publishStore: PublishStore = PublishStore.create()

    override fun getLayoutId(): Int {
        return R.layout.activity_feed_hashtag_detail
    }

    override fun startInit() {
        setTvStatusBarHeight(findViewById(R.id.tv_status_bar))
        // A missing extra gives 0, and that 0 is still sent to loadHashTag.
        hashTagId = intent.getLongExtra(HASH_TAG_ID, 0L)
        // initView has to run first, because it creates the list subject that loadHashTagData and
        // the load-more footer use.
        initView()
        observer()
        loadHashTagData()
    }


    // 初始化列表
    fun initView() {
        // Creates the subject and empties the shared list before the delegate and adapter are
        // bound to them, so the screen starts with no posts.
        feedApiStore.createHashTagFeedListSubject()
        feedApiStore.hashTagFeedObserveList.clear()
        // Item callbacks are routed by view type: comment rows go to the comment flow, voice rows
        // start playback, and the release type stops the player. Any other type is ignored.
        val delegate = FeedDelegate(this, feedApiStore.hashTagFeedObserveList) { viewType: Int, feed: FeedBean ->
            if (viewType == FeedItemVH.TYPE_COMMENT || viewType == FeedItemVH.TYPE_EMPTY_COMMENT) {
                // The feed is not handled here; commentObserver receives it only while the screen
                // is resumed.
                feedApiStore.commentSubject.onNext(feed)
            } else if (viewType == FeedItemVH.TYPE_VOICE) {
                playerManager.playVoice(this, feed)
            } else if (viewType == FeedItemVH.TYPE_RELEASE_VOICE) {
                playerManager.onDestroy()
            }
        }
        adapter = ObservableAdapter(delegate, this)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        recycle_view?.layoutManager = layoutManager
        recycle_view?.adapter = adapter
        empty_loadview.setDataSource(feedApiStore.hashTagFeedListSubject)
        swipe_refresh_layout.setOnRefreshListener { loadFeedData(true) }
        // Every emission on the subject, success or failure, stops the pull-to-refresh spinner.
        feedApiStore.hashTagFeedListSubject?.observe(this, Observer {
            swipe_refresh_layout.isRefreshing = false
        })
        // The footer fetches the next page with reset false. The !! relies on the subject created
        // at the top of this method.
        adapter!!.insertTrailing(0, XLoadMoreDelegate(recycle_view, object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadFeedData(false)
            }
        }, feedApiStore.hashTagFeedListSubject!!, this))


    }

    // 获取话题信息，并设置标题
    private fun loadHashTagData() {
        // Emits a loading state for page 1 while the tag itself is fetched.
        feedApiStore.hashTagFeedListSubject?.onNext(LoadingData.loadState(page))
        // The success flag is ignored. A null result or an empty list returns early, so no title
        // or header is set and no posts are requested.
        feedApiStore.loadHashTag(hashTagId) { _: Boolean, bean: LHashTagResult? ->
            val tagList = bean?.list ?: return@loadHashTag
            val tagBean = tagList.firstOrNull() ?: return@loadHashTag
            hashTagBean = tagBean
            title_bar.setTitle(tagBean.title)
            adapter?.insertLeading(0, FeedHashTagHeaderDelegate(this, tagBean))
            loadFeedData(true)
        }
    }

    // 获取动态列表
    private fun loadFeedData(reset: Boolean) {
        // Requests the current page, then advances it before any reply arrives. A reset requests
        // page 1 and leaves page at 2, so the next load-more asks for page 2. A failed request
        // steps it back, so that page is asked for again.
        if (reset) page = 1
        feedApiStore.loadFeedListByHashTag(hashTagId, page) { ok -> if (!ok) page-- }
        page++
    }

    // 事件监听
    private fun observer() {
        // 发表趣事
        iv_join_act.setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            // hashTagBean is still null if the tag has not loaded yet.
            PublishMomentActivity.go(this, hashTagBean)
        }
        // 评论
        commentManager.setEditTextLimit(edit_view, btn_send)
        btn_send.setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            // The click ends without sending if the button is not activated or no feed is
            // selected.
            if (!it.isActivated) return@setOnClickListener
            val momentId = selectFeedBean?.id ?: return@setOnClickListener
            commentManager.sendComment(momentId, edit_view, null) { isSuccess, commentBean ->
                val index = feedApiStore.hashTagFeedObserveList.indexOf(selectFeedBean)
                if (isSuccess && index >= 0 && commentBean != null && selectFeedBean != null) {
                    selectFeedBean?.apply {
                        this.commentNum++
                        this.commentList?.add(0, commentBean)
                        // Writes the changed object back into its own slot, so the list sees a
                        // change at that index.
                        feedApiStore.hashTagFeedObserveList[index] = this
                    }
                }
                // The input panel closes whether or not the send succeeded.
                comment_view.visibility = View.GONE
            }
        }
        // 发布到这里后刷新页面
        publishStore.publishResultEvent.addObserver(refreshObserver)

    }

    // Registered in observer() and removed only in onDestroy, so a publish made while this screen
    // is paused still scrolls it to the top and reloads page 1.
    private var refreshObserver: (FeedBean) -> Unit = {
        layoutManager?.scrollToPositionWithOffset(0, 0)
        loadFeedData(true)
    }

    // Stores the tapped feed so the send handler knows which post to comment on, then opens the
    // input panel.
    private val commentObserver: (FeedBean) -> Unit = {
        selectFeedBean = it
        commentManager.showInputView(comment_view, edit_view)
    }

    // Back closes an open comment panel before it leaves the screen.
    override fun onBackPressed() {
        if (comment_view.visibility == View.VISIBLE) {
            comment_view.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Added on resume and removed on pause, so comment taps are handled only while this screen
        // is in front.
        feedApiStore.commentSubject.addObserver(commentObserver)
    }

    override fun onPause() {
        super.onPause()
        feedApiStore.commentSubject.removeObserver(commentObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player obtained from getInstance is paused here, not destroyed.
        playerManager.onPause()
        publishStore.publishResultEvent.removeObserver(refreshObserver)
    }
}
