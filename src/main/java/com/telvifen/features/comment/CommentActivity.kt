/*
 * Shows one feed post with its comment list, and lets the user comment on it, reply to a comment,
 * copy or delete or report comments, and delete or report the post. The post detail loads first;
 * only after it succeeds is a header delegate inserted ahead of the comments and the first comment
 * page requested through FeedApiStore, whose commentObserveList backs the adapter and whose
 * commentListSubject drives the empty view and load-more footer. Local edits to that list are
 * mirrored to countEvent, which the header observes for the comment count. A global layout
 * listener infers soft keyboard visibility and swaps the collapsed comment bar with the input
 * field.
 */
package com.telvifen.features.comment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.arch.loadmore.XLoadMoreDelegate
import com.telvifen.features.reportchatside.ReportChatSideActivity
import com.telvifen.features.userhome.OtherUserHouseActivity
import com.telvifen.features.world.FeedItemVH
import com.telvifen.features.world.FeedPlayerManager
import com.telvifen.model.apimodels.FeedApiStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.views.EmptyLoadingView
import com.telvifen.views.XTitleBar
import com.telvifen.views.recycleview.OnLoadMoreListener
import com.message.presentation.base.BaseActivity
import com.message.presentation.utils.CommonUtils
import com.message.presentation.util.DeviceUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.components.ApiManager
import com.message.presentation.components.EventSubject
import com.message.presentation.model.response.FeedBean
import com.message.presentation.model.response.LCommentBean
import com.message.presentation.view.dialog.OptionDialog
import com.message.presentation.view.dialog.listener.ItemClickListener
import com.message.presentation.view.toast.ToastUtil

/**
 * 评论页
 */
class CommentActivity : BaseActivity() {

    companion object {
        const val POST_ID = "pastId"

        /**
         * Starts the screen for one post. When a callback is given it is wrapped in a main-looper
         * Messenger carried as an extra, so deleteFeed can later signal the caller.
         */
        fun go(context: Context, postId: String, callback: DeleteFeedCallback? = null) {
            val intent = Intent(context, CommentActivity::class.java)
            intent.putExtra(POST_ID, postId)
            if (callback != null) {
                intent.putExtra("ext_messenger", Messenger(MessengerHandler(callback, Looper.getMainLooper())))
            }
            ActivityNavigator.launchIntent(context, intent)
        }

        val launcher get() = this

        /**
         * Runs the callback for any message it receives; the message content, including arg1, is
         * not read.
         */
        private class MessengerHandler(
            private val callback: DeleteFeedCallback,
            looper: Looper
        ) : Handler(looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                callback.onResult()
            }
        }
    }

    interface DeleteFeedCallback {
        fun onResult()
    }

    /**
     * Built in initView and later given a leading header in loadFeedData, so adapter positions are
     * offset by leadingCount.
     */
    private var adapter: ObservableAdapter<LCommentBean>? = null
    private var feedBean: FeedBean? = null//实体
    /**
     * Comment being replied to; null means a top-level comment. The layout listener clears it
     * whenever the keyboard is judged closed.
     */
    private var currReplyComment: LCommentBean?= null
    var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var delegate: CommentDelegate? = null

    private val feedApiStore: FeedApiStore = FeedApiStore.create()

    private var postId: String = ""

    private var page = 1

    private val commentManager = CommentManager.getInstance()

    /**
     * Emits the post's comment count after local adds and deletes; it is handed to the header
     * delegate and released in onDestroy.
     */
    private var countEvent: EventSubject<Int> = EventSubject()

    private var playerManager: FeedPlayerManager = FeedPlayerManager.getInstance()

    /**
     * Order matters: the adapter must exist before loadFeedData's callback inserts the header into
     * it, and postId must be read before the load starts.
     */
    override fun startInit() {
        setTvStatusBarHeight(findViewById<TextView>(R.id.tv_status_bar))
        intent.getStringExtra(POST_ID)?.let { postId = it }

        initView()
        observer()

        loadFeedData()
        commentManager.setEditTextLimit(findViewById(R.id.edit_view), findViewById(R.id.btn_send))
    }

    fun initView() {
        val loadingView = findViewById<EmptyLoadingView>(R.id.empty_loadview)
        loadingView.setEmptyImageRes(R.drawable.ic_empty_comment)
        loadingView.setEmptyText("还没有评论", ContextCompat.getColor(this@CommentActivity, R.color.hint_edit))

        globalLayoutListener = getGlobalLayoutListener(findViewById(R.id.rlt_root_view))
        findViewById<RelativeLayout>(R.id.rlt_root_view).getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener)

        // The store is created per activity, but the list is cleared so any stale comments do not
        // appear before the first page arrives.
        feedApiStore.commentObserveList.clear()
        // feedBean is still null here, so the delegate starts with an empty uid and is given the
        // author's uid by loadFeedData once the post arrives.
        delegate = CommentDelegate(this@CommentActivity, feedBean?.author?.uid ?: "", feedApiStore.commentObserveList)
        adapter = ObservableAdapter<LCommentBean>(delegate!!,this@CommentActivity)
        adapter!!.setOnItemClickListener(object: ObservableAdapter.OnItemClickListener() {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // Adapter positions include leading items, so with the header in place a tap at
                // position 1 maps to comment index 0.
                val item = feedApiStore.commentObserveList[position - adapter!!.leadingCount]
                showCommentInputView(item)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                val item = feedApiStore.commentObserveList[position - adapter!!.leadingCount]
                moreOptionForComment(item)
                return true
            }
        })

        findViewById<RecyclerView>(R.id.recycle_view)?.layoutManager = LinearLayoutManager(this@CommentActivity, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycle_view)?.adapter = adapter

        // The same commentListSubject feeds the empty view and the load-more footer, so both react
        // to each page result.
        loadingView.setDataSource(feedApiStore.commentListSubject)

        // The footer asks for the next page with isReset false, continuing from the current page
        // counter.
        adapter!!.insertTrailing(0, XLoadMoreDelegate(findViewById(R.id.recycle_view), object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadCommentData(false)
            }
        }, feedApiStore.commentListSubject, this@CommentActivity))
    }


    private fun moreOptionForComment(commBean: LCommentBean) {
        // The second option depends on ownership: the user's own comment offers delete, anyone
        // else's offers report. The click handler repeats the same uid check to decide which
        // action position 1 runs.
        val itemsNormal = arrayOf("复制", if (commBean.author?.uid == ApiManager.currentUid()) "删除" else "举报")

        val dialog = OptionDialog(this@CommentActivity, itemsNormal, null)
        dialog.setTitle("请选择")
        //设置标题的字体大小
        dialog.setTitleSize(14.5f)
            .show()
        dialog.setItemClickListener(object : ItemClickListener {
            override fun onOperItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> {//复制
                        val manager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val mClipData = ClipData.newPlainText("text", commBean.content)
                        manager.setPrimaryClip(mClipData)
                    }
                    1 -> {
                        if(commBean.author?.uid == ApiManager.currentUid()) {
                            feedApiStore.deleteComment(commBean.id ?: "") {
                                ToastUtil.show(if(it) "删除成功" else "删除失败，请稍后重试").show()
                                if(it) {
                                    // After a successful server delete the comment is removed
                                    // locally, the count is decremented and pushed to the header,
                                    // and the feed cache is updated with false meaning removal.
                                    feedApiStore.commentObserveList.remove(commBean)

                                    countEvent.onNext(--feedBean!!.commentNum)
                                    feedApiStore.asyncUpdateFeedComment(feedBean?.id ?: "", false, commBean)
                                    updateEmptyLoadingView()
                                }
                            }
                        }else {
                            ReportChatSideActivity.start(this@CommentActivity, commBean.author?.uid ?: "", 4)
                        }
                    }
                }
                dialog.dismiss()
            }
        })
    }

    /**
     * Passes state 2 when the comment list is empty and 1 otherwise, so the empty view follows
     * local adds and deletes without a reload.
     */
    private fun updateEmptyLoadingView() {
        findViewById<EmptyLoadingView>(R.id.empty_loadview).setViewState(if(CommonUtils.isEmpty(feedApiStore.commentObserveList)) 2 else 1)
    }

    /**
     * Judges keyboard visibility by comparing screen height with the bottom of the visible window
     * frame.
     */
    private fun getGlobalLayoutListener(rootView: View): ViewTreeObserver.OnGlobalLayoutListener {
        return object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)
                val screenHeight = DeviceUtils.getScreenHeight()
                //屏幕高度 - 可见区域底部
                val heightDifference = screenHeight - r.bottom
                // For example, a 2000 px screen with the visible frame ending at 1200 gives 800,
                // above the 200 threshold, so the keyboard is treated as open and the collapsed
                // bar is hidden.
                if (heightDifference > 200) {
                    //软键盘打开
                    findViewById<View>(R.id.view_comment).isClickable = false
                    findViewById<View>(R.id.view_comment).visibility = View.GONE

                } else {
                    // When the keyboard closes, the reply target and hint reset, so the next send
                    // goes out as a top-level comment unless a comment is tapped again.
                    currReplyComment = null
                    findViewById<EditText>(R.id.edit_view).hint = "有爱发言，尊重他人…"
                    findViewById<View>(R.id.view_comment).isClickable = true
                    findViewById<View>(R.id.view_comment).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        countEvent.onDestroy()

        // Removes the listener added in initView so the root view tree no longer calls back into
        // this activity.
        findViewById<RelativeLayout>(R.id.rlt_root_view).getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener)
    }

    fun observer() {
        // Tapping the collapsed bar hides it at once and opens a top-level comment input; the
        // layout listener restores it when the keyboard closes.
        findViewById<View>(R.id.view_comment).setOnClickListener {
            it.isClickable = false
            findViewById<View>(R.id.view_comment).visibility = View.GONE
            showCommentInputView(null)
        }

        findViewById<ImageButton>(R.id.btn_send).setOnClickListener {
            CommonUtils.preventDoubleClick(it, 300)

            // The click is ignored unless the send button is in its activated state.
            if(!it.isActivated)return@setOnClickListener
           commentManager.sendComment(postId, findViewById(R.id.edit_view), currReplyComment) { isSucc, bean ->
               if(isSucc && feedBean !=null) {
                   // New comments are inserted at index 0 so they appear first, then the count,
                   // feed cache (true meaning added) and empty view are updated like a delete in
                   // reverse.
                   feedApiStore.commentObserveList.add(0, bean)
                   countEvent.onNext(++feedBean!!.commentNum)

                   feedApiStore.asyncUpdateFeedComment(feedBean?.id ?: "", true, bean!!)
                   updateEmptyLoadingView()
               }
           }
        }

        findViewById<XTitleBar>(R.id.title_bar).setRightViewClickListener(object :XTitleBar.OnRightClickListener{
            override fun onClick() {
                // The menu is offered only once the post and its author uid are known.
                feedBean?.author?.uid?.let { moreOptionForGroup(it) }
            }
        })
    }

    /**
     * Returns early until the post has loaded, because both menu entries depend on the post's
     * author.
     */
    private fun moreOptionForGroup(uid: String) {
        if(feedBean == null) return
        val itemsNormal = arrayOf("个人中心", if(feedBean?.author?.uid == ApiManager.currentUid()) "删除" else "举报")

        val dialog = OptionDialog(this@CommentActivity, itemsNormal, null)
        dialog.setTitle("请选择")
        //设置标题的字体大小
        dialog.setTitleSize(14.5f)
            .show()
        dialog.setItemClickListener(object : ItemClickListener {
            override fun onOperItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when(position) {
                    0 -> OtherUserHouseActivity.start(this@CommentActivity, uid)
                    1 -> {
                        if (feedBean?.author?.uid == ApiManager.currentUid()) {
                            // Deleting the post asks for confirmation first; reporting opens
                            // without a type argument, unlike comment reports.
                            DialogUtil.showDeleteMomentDialog(this@CommentActivity, {
                                deleteFeed()
                            })
                        } else {
                            ReportChatSideActivity.startWithoutType(this@CommentActivity, uid)
                        }
                    }
                }
                dialog.dismiss()
            }
        })
    }

    /**
     * On success the post is removed from the feed cache, the screen closes after 300 ms, and the
     * caller's Messenger, if any, is notified.
     */
    private fun deleteFeed() {
        feedApiStore.deleteFeed(feedBean?.id ?: "") {
            ToastUtil.show(if (it) "删除成功" else "删除失败").show()

            if (it) {
                feedApiStore.asyncFeedByDelete(feedBean?.id ?: "")// 同步出当前Item
                findViewById<RelativeLayout>(R.id.rlt_root_view).postDelayed(Runnable { finish() }, 300)

                // The extra exists only when go was called with a callback.
                val messenger = intent.getParcelableExtra<Messenger>("ext_messenger")
                if(messenger  != null) {
                    val msg = Message.obtain()
                    msg.arg1 = 1
                    try {
                        messenger.send(msg)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                    // The extra is removed after sending, so a later delete from this same intent
                    // does not notify the caller again.
                    intent?.removeExtra("ext_messenger")
                }
            }
        }
    }

    /**
     * Nothing else loads until this succeeds; comments are requested only after the header is in
     * place, so the list and header appear together.
     */
    private fun loadFeedData() {
        feedApiStore.loadFeedDetailById(postId) { resultCode, reason, bean ->
            if (resultCode == 0 && bean != null) {
                feedBean = bean
                // Fixes up the uid the comment delegate was built with in initView.
                delegate?.setUid( feedBean?.author?.uid ?: "")

                // The first lambda routes header actions (praise sync, open comment input, play
                // voice); the second receives the header's height in pixels.
                adapter?.insertLeading(0, CommentHeaderDelegate(this@CommentActivity, feedBean!!, countEvent,
                    { code: Int, feedBean: FeedBean ->
                        if(code == FeedItemVH.TYPE_PRAISE) {
                            feedApiStore.asyncFeedByPraise(feedBean.id ?: "", feedBean.likeNum)
                        }else if(code == FeedItemVH.TYPE_COMMENT) {
                            showCommentInputView(null)
                        }else if(code == FeedItemVH.TYPE_VOICE) {
                            playerManager.playVoice(this@CommentActivity, bean)
                        }
                    },
                    { height: Int ->
                        findViewById<EmptyLoadingView>(R.id.empty_loadview).let {
                            // Pushes the empty view down by the header height so the empty message
                            // sits below the post instead of behind it.
                            var layoutParams = it.layoutParams as FrameLayout.LayoutParams
                            layoutParams.topMargin = height

                            findViewById<EmptyLoadingView>(R.id.empty_loadview).layoutParams = layoutParams
                        }
                    }
                ))
                loadCommentData(true)
            }else if(resultCode == -60212) {
                ToastUtil.show(reason).show()
                finish()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the shared player so voice playback stops when the screen leaves the foreground.
        playerManager.onPause()
    }


    /**
     * 展示评论输入框
     */
    private fun showCommentInputView(bean: LCommentBean?) {
        ApiManager.analytics().onEvent("clickComment")
        // Users with no honorCount, or no user object at all, get the exam dialog instead of the
        // input field.
        if((ApiManager.userInfo().getUser()?.honorCount ?: 0) > 0) {
            if(bean == null) {
                findViewById<EditText>(R.id.edit_view).requestFocus()
                DeviceUtils.showSoftInput(this@CommentActivity)

            }else {//被回复的评论
                // The reply target is set before the keyboard opens; sendComment then receives it
                // through currReplyComment.
                currReplyComment = bean
                findViewById<EditText>(R.id.edit_view).hint = "回复: ${bean.author?.userName}"
                findViewById<EditText>(R.id.edit_view).requestFocus()
                DeviceUtils.showSoftInput(this@CommentActivity)
            }
        }else {
            DialogUtil.showAttendTestDialog(this,"comment", "你尚未通过元音新人考试，还不能发表评论", {},
                {})
        }
    }

    /**
     * Page counting: a reset call requests page 1 and leaves page at 2, so the next load-more
     * requests page 2.
     */
    private fun loadCommentData(isReset: Boolean) {
        if(isReset) {
            page = 1
        }

        feedApiStore.loadCommentList(page, postId)
        // The counter advances as soon as the request is issued, not when its result arrives.
        page ++
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_comment
    }
}
