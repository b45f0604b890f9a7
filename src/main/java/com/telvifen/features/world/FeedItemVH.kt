/*
 * Renders one feed post (FeedBean) into an item view: author avatar and badge, collapsible text,
 * one image or an image grid, a voice clip, a video, a topic, and praise and comment controls.
 * Each onBind resets visibility and listeners, so a recycled view shows only the new bean's
 * sections. Actions the host must handle go out through callBack with a TYPE_* code and the bean;
 * screen navigation is launched directly from here. itemFromType picks which extra sections
 * (comment preview, more-options button, whole-row click) are wired. For posts with audio, an
 * EventBus observer and an attach-state listener are created per bind and removed on the next
 * bind, and onDestroy also unregisters the observer.
 */
package com.telvifen.features.world

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Animatable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableArrayList
import com.telvifen.features.comment.CommentActivity
import com.telvifen.features.reportchatside.ReportChatSideActivity
import com.telvifen.model.apimodels.FeedApiStore
import com.telvifen.upload.RouterPagerHelper
import com.message.presentation.components.ApiManager
import com.message.presentation.features.preview.MultiPhotoPreviewActivity
import com.message.presentation.features.preview.VideoPlayerActivity
import com.message.presentation.model.beans.XImageBean
import com.message.presentation.model.response.FeedBean
import com.message.presentation.model.response.FeedImage
import com.message.presentation.util.DateUtil
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.ActionSheetDialog
import com.message.presentation.view.dialog.listener.ItemClickListener
import com.message.presentation.view.toast.ToastUtils
import event.EventBus

/**
 * View holder that can be driven by an adapter through onBind or used on its own through
 * addItemView.
 */
class FeedItemVH : UnbindableVH<FeedBean> {
    /**
     * Set only by the four-argument constructor; with the other constructor it stays null and
     * addItemView just binds without attaching.
     */
    var parent: ViewGroup? = null
    /**
     * Matched in onBind's when block; a string other than the three page constants matches no
     * branch, so none of the section setters run.
     */
    var itemFromType: String = FEED_PAGE
    /**
     * Receives a TYPE_* code plus the bean the action applies to; this class never reads a return
     * value or waits for the host.
     */
    val callBack: (Int, FeedBean) -> Unit
    /**
     * Set at the start of onBind and replaced by audioObserver when a matching audio event
     * arrives; the row click, comment section and more-options dialog read it at click time,
     * unlike the onBind lambdas, which capture data.
     */
    var bindedData: FeedBean? = null
    /**
     * Registered with the EventBus subject only when the bound post has an audio url, and
     * unregistered on the next bind and in onDestroy so the bus stops calling into this holder.
     */
    var audioObserver: ((FeedBean) -> Unit)? = null
    /**
     * Kept so the next bind can detach it; otherwise a recycled view would report release for a
     * post it no longer shows.
     */
    private var releaseVoiceListener: View.OnAttachStateChangeListener? = null
    /**
     * Used only by the delete path; the praise click creates its own store with
     * FeedApiStore.create().
     */
    private val feedApiStore: FeedApiStore = FeedApiStore.create()

    companion object {
        // Max lines when the text is expanded by the toggle.
        val DEFAULT_LINE = 50
        // Max lines for collapsed text; ellipsis on the last of these lines is what makes the
        // toggle appear.
        val MAX_LINE = 6
        val FEED_PAGE = "feed_page"
        val COMMENT_PAGE = "comment_page"
        val USER_PAGE = "user_page"

        // These codes are the first argument to callBack; TYPE_PRAISE is sent only after the
        // server reports success, and TYPE_RELEASE_VOICE only when the item view detaches.
        val TYPE_MORE_OPTION = 0    // 更多
        val TYPE_PRAISE = 1
        val TYPE_COMMENT = 2
        val TYPE_EMPTY_COMMENT = 3
        val TYPE_VOICE = 4
        val TYPE_RELEASE_VOICE = 5
    }

    /**
     * Leaves parent null and itemFromType at FEED_PAGE.
     */
    constructor(parent: ViewGroup, @LayoutRes layoutId: Int, callBack: (Int, FeedBean) -> Unit) : super(parent, layoutId) {
        this.callBack = callBack
    }

    /**
     * Delegates to the three-argument constructor first, then overrides the page type and stores
     * parent for addItemView.
     */
    constructor(parent: ViewGroup, @LayoutRes layoutId: Int, itemFromType: String, callBack: (Int, FeedBean) -> Unit) : this(parent, layoutId, callBack) {
        this.itemFromType = itemFromType
        this.parent = parent
    }

    /**
     * Replaces the row click each time it is called; the id is read from bindedData at tap time,
     * and a null id means no navigation.
     */
    private fun addItemViewListener() {
        itemView.setOnClickListener { v ->
            StringUtils.preventFastClick(v, 300)
            val feedId = bindedData?.id ?: return@setOnClickListener
            CommentActivity.launcher.go(
                    context = v.context,
                    postId = feedId)
        }
    }

    /**
     * When shown, both preview lines are hidden first because setCommentText only ever makes a
     * line visible; without the reset a recycled view could keep a previous post's second comment.
     */
    private fun setCommentView(isHidden: Boolean) {
        val llComment = itemView.findViewById<LinearLayout>(R.id.llt_comment)
        llComment.visibility = if (isHidden) View.GONE else View.VISIBLE

        if (isHidden) return
        itemView.findViewById<TextView>(R.id.tv_comment_1).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tv_comment_2).visibility = View.GONE

        val commentList = bindedData?.commentList
        // A null or empty list takes the empty branch, which shows the prompt and makes the whole
        // section a comment button.
        if (commentList != null && !StringUtils.isEmpty(commentList)) {
            itemView.findViewById<TextView>(R.id.tv_empty_comment).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_total_comment).visibility = View.VISIBLE
            // The header shows commentNum from the bean, so it can exceed the two previews; for
            // example commentNum 12 yields "共12条评论>".
            itemView.findViewById<TextView>(R.id.tv_total_comment).text = "共" + bindedData?.commentNum + "条评论>"
            val len = bindedData?.commentList?.size ?: 0
            if (len > 0) {
                setCommentText(itemView.findViewById<TextView>(R.id.tv_comment_1), commentList[0].author?.userName ?: "", commentList[0].target?.userName?: "", commentList[0].content ?: "")
            }

            // At most two comments are previewed; later list entries are ignored.
            if (commentList.size > 1) {
                setCommentText(itemView.findViewById<TextView>(R.id.tv_comment_2), commentList[1].author?.userName ?: "", commentList[1].target?.userName?: "", commentList[1].content ?: "")
            }
        } else {
            itemView.findViewById<TextView>(R.id.tv_total_comment).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_empty_comment).visibility = View.VISIBLE
            // The list is checked again at tap time because bindedData may have been replaced by
            // an audio event since this listener was set.
            itemView.findViewById<LinearLayout>(R.id.llt_comment).setOnClickListener { v ->
                StringUtils.preventFastClick(v, 300)
                // 评论为空时，点击评论区域相当于点击评论。直接评论
                if (StringUtils.isEmpty(bindedData?.commentList)) {
                    val currentUser = ApiManager.getUserSession().currentUser
                    // Parsed as (honorCount ?: 0) > 0, so a missing user or null count gets the
                    // exam dialog instead of the comment callback.
                    if (currentUser?.honorCount ?: 0 > 0) {
                        bindedData?.let { callBack.invoke(TYPE_EMPTY_COMMENT, it) }
                    } else {
                        // The dialog needs an activity, so it is shown on the top of the activity
                        // stack; if the stack is empty, nothing happens.
                        ApiManager.getActivityStack().topActivity?.let { DialogUtil.Companion.showStartExamDialog(it, "comment", "你尚未通过元音新人考试，还不能发表评论", {}, {}) }
                    }
                } else {
                    bindedData?.id?.let {
                        CommentActivity.launcher.go(
                                context = v.context,
                                postId = it)
                    }
                }
            }

        }
    }

    /**
     * Builds "author回复target:content", or "author:content" when target is empty, and colors the
     * two names black. For author "ab" and target "cde" the text is "ab回复cde:x", with spans 0..2
     * and 4..7; the +2 skips the two characters of 回复.
     */
    private fun setCommentText(view: TextView, fromUserName: String, targetNickName: String ,commentText: String) {

        var result = fromUserName
        if (!TextUtils.isEmpty(targetNickName)) {
            result += ("回复" + targetNickName)
        }
        result += (":$commentText")

        val spannable = SpannableString(result)

        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.black)),
                0, fromUserName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        if (!TextUtils.isEmpty(targetNickName)) {
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.black)),
                    fromUserName.length + 2, fromUserName.length + 2 + targetNickName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view.visibility = View.VISIBLE
        view.text = spannable
    }

    /**
     * The listener is attached only when the button is shown; a hidden button keeps whatever
     * listener it had.
     */
    private fun setMoreOptionView(isHidden: Boolean) {
        itemView.findViewById<ImageView>(R.id.iv_more_option).visibility = if (isHidden) View.GONE else View.VISIBLE
        if (isHidden) return
        itemView.findViewById<ImageView>(R.id.iv_more_option).setOnClickListener { v ->
            StringUtils.preventFastClick(v, 300)
            moreOptionForGroup(v.context)
        }
    }

    /**
     * Binds with position and count 0, values onBind never reads.
     */
    fun addItemView(data: FeedBean) {
        parent?.addView(itemView)
        onBind(data, 0, 0)
    }


    /**
     * Only the audio observer is removed here; the attach-state listener stays on the item view.
     */
    override fun onDestroy() {
        super.onDestroy()
        audioObserver?.let { EventBus.getInstance().subject().unObserve(it) }
    }

    /**
     * Each click lambda below captures data, the bean of this bind, so those handlers keep acting
     * on it even after bindedData is swapped by an audio event.
     */
    override fun onBind(data: FeedBean, position: Int, itemsCount: Int) {
        bindedData = data
        itemView.findViewById<SimpleDraweeView>(R.id.sdv_avatar).setOnClickListener { v ->
            StringUtils.preventFastClick(v, 300)
            RouterPagerHelper.instance.gotoUserPager(v.context, data.author?.uid)
        }

        itemView.findViewById<TextView>(R.id.tv_user_name).setOnClickListener { v ->
            StringUtils.preventFastClick(v, 300)
            RouterPagerHelper.instance.gotoUserPager(v.context, data.author?.uid)
        }


        // Badge order: role icon if present, otherwise the honor level mini icon when level is
        // above 0, otherwise the badge is hidden.
        val roleIcon = data.author?.roleInfo?.icon
        if (!TextUtils.isEmpty(roleIcon)) {
            itemView.findViewById<SimpleDraweeView>(R.id.sdv_honor).visibility = View.VISIBLE
            FrescoImageBuilder.create()
                    .setUri(roleIcon)
                    .setView(itemView.findViewById<SimpleDraweeView>(R.id.sdv_honor))
                    .bind()
        } else {
            val level = data.author?.honor?.levelInfo?.level ?: 0
            if (level > 0) {
                itemView.findViewById<SimpleDraweeView>(R.id.sdv_honor).visibility = View.VISIBLE
                FrescoImageBuilder.create()
                        .setUri(data.author?.honor?.levelInfo?.levelMiniIcon)
                        .setView(itemView.findViewById<SimpleDraweeView>(R.id.sdv_honor))
                        .bind()
            } else {
                itemView.findViewById<SimpleDraweeView>(R.id.sdv_honor).visibility = View.GONE
            }

        }

        FrescoImageBuilder.create().setUri(data.author?.portrait)
                .setView(itemView.findViewById<SimpleDraweeView>(R.id.sdv_avatar))
                .bind()
        itemView.findViewById<TextView>(R.id.tv_user_name).text = data.author?.userName
        itemView.findViewById<TextView>(R.id.tv_publish_time).text = DateUtil.getRelativeTime(itemView.context, data.createTime)
        //content

        val tvContent = itemView.findViewById<TextView>(R.id.tv_content)
        // The more toggle is reset to GONE just after, so each bind starts collapsed and only the
        // posted check can show it again.
        tvContent.visibility = if (TextUtils.isEmpty(data.text)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        itemView.findViewById<TextView>(R.id.tv_content_more).visibility = View.GONE


        if (!TextUtils.isEmpty(data.text)) {
            itemView.findViewById<TextView>(R.id.tv_content).text = data.text
            itemView.findViewById<TextView>(R.id.tv_content).maxLines = MAX_LINE

            // show the "more" toggle once the text has been laid out and turns out to be ellipsized
            itemView.findViewById<TextView>(R.id.tv_content).post {
                try {
                    if (itemView.findViewById<TextView>(R.id.tv_content).layout.getEllipsisCount(itemView.findViewById<TextView>(R.id.tv_content).lineCount - 1) != 0) {
                        itemView.findViewById<TextView>(R.id.tv_content_more).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tv_content_more).text = "更多"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }


        itemView.findViewById<TextView>(R.id.tv_content_more).setOnClickListener { v2 ->
            StringUtils.preventFastClick(v2, 300)
            // If the last shown line is still ellipsized, the text expands to DEFAULT_LINE and the
            // label becomes 收起; otherwise it collapses back to MAX_LINE with 更多. Text that fits in
            // 50 lines therefore collapses on the next tap.
            if (itemView.findViewById<TextView>(R.id.tv_content).layout.getEllipsisCount(itemView.findViewById<TextView>(R.id.tv_content).lineCount - 1) > 0) {
                itemView.findViewById<TextView>(R.id.tv_content_more).text = "收起"
                itemView.findViewById<TextView>(R.id.tv_content).maxLines = DEFAULT_LINE
            } else {
                itemView.findViewById<TextView>(R.id.tv_content_more).text = "更多"
                itemView.findViewById<TextView>(R.id.tv_content).maxLines = MAX_LINE
            }
        }


        // Same honor gate as the empty comment area: a user with an honor count above 0 triggers
        // TYPE_COMMENT, and everyone else gets the exam dialog.
        itemView.findViewById<ImageView>(R.id.iv_comment).setOnClickListener { v ->
            StringUtils.preventFastClick(v, 300)
            val currentUser = ApiManager.getUserSession().currentUser
            if (currentUser?.honorCount ?: 0 > 0) {
                callBack.invoke(TYPE_COMMENT, data)
            } else {
                ApiManager.getActivityStack().topActivity?.let { DialogUtil.Companion.showStartExamDialog(it, "comment", "你尚未通过元音新人考试，还不能发表评论", {}, {}) }
            }
        }

        itemView.findViewById<ImageView>(R.id.iv_praise).apply {
            // Only isLike == 1 selects the icon; any other value shows it unselected.
            isSelected = data.isLike == 1
        }
        itemView.findViewById<TextView>(R.id.tv_praise).apply {
            // For example likeNum 3 gives "共收到3次心动", and 0 gives the empty message.
            text = if (data.likeNum == 0) "还没有收到心动" else "共收到${data.likeNum}次心动"
        }

        // The praise is optimistic: the icon is selected before the request and reset on failure.
        // A selected icon returns early, so there is no unlike from here, and a null id does
        // nothing.
        itemView.findViewById<ImageView>(R.id.iv_praise).setOnClickListener { v ->
            StringUtils.preventFastClick(v, 300)
            if (itemView.findViewById<ImageView>(R.id.iv_praise).isSelected) return@setOnClickListener
            data.id?.let {
                itemView.findViewById<ImageView>(R.id.iv_praise).isSelected = true
                FeedApiStore.create().praiseFeed(it) { isSucc ->
                    if (!isSucc) {
                        itemView.findViewById<ImageView>(R.id.iv_praise).isSelected = false
                    } else {
                        data.apply {
                            // Only the local bean's count is raised by one; the label is then
                            // rebuilt from it, and the host is told via TYPE_PRAISE.
                            likeNum += 1
                        }
                        itemView.findViewById<TextView>(R.id.tv_praise).apply {
                            text = if (data.likeNum == 0) "还没有收到心动" else "共收到${data.likeNum}次心动"
                        }
                        callBack.invoke(TYPE_PRAISE, data)
                    }
                }
            }
        }

        val singleImgLayout = itemView.findViewById<FrameLayout>(R.id.flt_single_img)
        // Shown only when there is exactly one image; null images give a null size, which is not
        // 1, so the frame hides.
        singleImgLayout.visibility = if (data.images?.size == 1) View.VISIBLE else View.GONE
        if (data.images?.size == 1) {
            data.images!![0].let {
                val imgUrl = it.url
                if (null != imgUrl) {
                    // The GIF mark is shown when ".gif" appears anywhere in the url, not only at
                    // the end.
                    itemView.findViewById<ImageView>(R.id.iv_gif_mark).visibility = if (imgUrl.contains(".gif")) View.VISIBLE else View.GONE
                    setPicView(itemView.findViewById<SimpleDraweeView>(R.id.sdv_single_img), imgUrl)
                    itemView.findViewById<SimpleDraweeView>(R.id.sdv_single_img).setOnClickListener { v ->
                        StringUtils.preventFastClick(v, 300)
                        val imageSet = ArrayList<XImageBean>()
                        // Preview opens a one-element list at index 0, with the drawee passed as
                        // the view to animate from.
                        imageSet.add(XImageBean(it.url, it.width, it.height))
                        MultiPhotoPreviewActivity.start(v.context, imageSet, itemView.findViewById<SimpleDraweeView>(R.id.sdv_single_img), 0)
                    }
                }
            }
        }

        //multiImg
        val multiImgGridLayout = itemView.findViewById<RecyclerView>(R.id.multi_img_recycle_view)
        // Parsed as (size ?: 0) > 1. Each bind builds a new list and adapter for a 3-column grid;
        // the cast requires the view's context to be a LifecycleOwner.
        multiImgGridLayout.visibility = if (data.images?.size?: 0 > 1) View.VISIBLE else View.GONE
        if (data.images?.size?: 0 > 1) {
            val observableArrayList = ObservableArrayList<FeedImage>()
            observableArrayList.reset(data.images)
            itemView.findViewById<RecyclerView>(R.id.multi_img_recycle_view).layoutManager = GridLayoutManager(itemView.context, 3, RecyclerView.VERTICAL, false)
            itemView.findViewById<RecyclerView>(R.id.multi_img_recycle_view)?.let {
                it.adapter = ObservableAdapter(
                        FeedMultiPicDelegate(
                                observableArrayList
                        ),
                        itemView.context as LifecycleOwner
                )
            }
        }

        //voice
        val voiceLayout = itemView.findViewById<FrameLayout>(R.id.flt_voice)
        voiceLayout.visibility = if (TextUtils.isEmpty(data.audio?.url)) View.GONE else View.VISIBLE
        // The previous bind's listener and observer are cleared before any new ones are added, so
        // a reused holder never reacts to another post's audio.
        releaseVoiceListener?.let { itemView.removeOnAttachStateChangeListener(it) }
        releaseVoiceListener = null
        audioObserver?.let { EventBus.getInstance().subject().unObserve(it) }
        audioObserver = null
        if (!TextUtils.isEmpty(data.audio?.url)) {
            releaseVoiceListener = object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View?) {
                }

                // Detaching the view reports TYPE_RELEASE_VOICE for this bind's bean, letting the
                // host release its playback.
                override fun onViewDetachedFromWindow(v: View?) {
                    callBack.invoke(TYPE_RELEASE_VOICE, data)
                }

            }
            itemView.addOnAttachStateChangeListener(releaseVoiceListener)
            // Events for other posts are ignored; a matching bean replaces bindedData and redraws
            // only the voice controls.
            audioObserver = {
                if (it.id == data.id) {
                    bindedData = it
                    setAudioView(bindedData!!)
                }
            }

            EventBus.getInstance().subject().observe(audioObserver!!)
            // Draws the initial state before any event arrives.
            setAudioView(data)

            itemView.findViewById<ImageView>(R.id.btn_voice_play).setOnClickListener { v ->
                StringUtils.preventFastClick(v, 300)
                // Status 1 is the state setAudioView animates; tapping it sets 2, and any other
                // status becomes 1. The new status is written on the bean before TYPE_VOICE is
                // sent, so the host sees it.
                if (data.audio?.playStatus == 1) {
                    itemView.findViewById<ImageView>(R.id.btn_voice_play).isActivated = false
                    data.audio?.playStatus = 2
                } else {
                    itemView.findViewById<ImageView>(R.id.btn_voice_play).isActivated = true
                    data.audio?.playStatus = 1
                }
                callBack.invoke(TYPE_VOICE, data)
            }
        }


        //video
        val videoLayout = itemView.findViewById<FrameLayout>(R.id.flt_video)
        videoLayout.visibility = if (TextUtils.isEmpty(data.video?.url)) View.GONE else View.VISIBLE
        if (!TextUtils.isEmpty(data.video?.url)) {
            // A missing preview leaves the drawee unset, but the player click is still wired.
            data.video?.preview?.let { setPicView(itemView.findViewById<SimpleDraweeView>(R.id.sdv_video), it) }
            itemView.findViewById<SimpleDraweeView>(R.id.sdv_video).setOnClickListener { v ->
                StringUtils.preventFastClick(v, 300)
                ApiManager.getActivityStack().topActivity?.let {
                    // Null preview or url become empty strings before launch.
                    VideoPlayerActivity.start(it, data.video?.preview?: "", data.video?.url?: "", itemView.findViewById<SimpleDraweeView>(R.id.sdv_video))
                }
            }
        }

        itemView.findViewById<TextView>(R.id.tv_topic).visibility = if (TextUtils.isEmpty(data.hashTagTitle)) View.GONE else View.VISIBLE
        itemView.findViewById<TextView>(R.id.tv_topic).text = data.hashTagTitle
        itemView.findViewById<TextView>(R.id.tv_topic).setOnClickListener { v ->
            StringUtils.preventFastClick(v, 300)
            FeedHashTagDetailActivity.go(v.context, data.hashTagId)
        }

        // FEED_PAGE wires the row click, comment preview and more button; COMMENT_PAGE hides the
        // preview and more button; USER_PAGE wires the row click and more button but hides the
        // preview.
        when (itemFromType) {
            FEED_PAGE -> {
                addItemViewListener()
                setCommentView(false)
                setMoreOptionView(false)
            }
            COMMENT_PAGE -> {
                setCommentView(true)
                setMoreOptionView(true)
            }
            USER_PAGE -> {
                addItemViewListener()
                setCommentView(true)
                setMoreOptionView(false)
            }
        }
    }

    /**
     * Resizes the view to the loaded image. An image at least as tall as wide is capped in height,
     * otherwise in width, keeping the ratio. For example, a 1080x1920 image with a 540px cap
     * becomes 303x540, and 2000x1000 with a 750px cap becomes 750x375. Smaller images keep their
     * pixel size, and null info gives 0x0.
     */
    private fun setPicView(imageView: SimpleDraweeView, imageUrl: String) {
        val controllerListener = object : BaseControllerListener<ImageInfo>() {
            // scale the view to the image, bounded by 180dp height for tall images and 250dp width for wide ones
            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                var imgHeight: Int = imageInfo?.height?: 0
                var imgWidth: Int = imageInfo?.width?: 0
                val maxHeight = DensityUtils.dpToPx(180f)
                val maxWidth = DensityUtils.dpToPx(250f)
                if (imgHeight >= imgWidth) {
                    if (imgHeight > maxHeight) {
                        imgWidth = (imgWidth.toFloat() / imgHeight.toFloat() * maxHeight).toInt()
                        imgHeight = maxHeight
                    }
                } else {
                    if (imgWidth > maxWidth) {
                        imgHeight = (imgHeight.toFloat() / imgWidth.toFloat() * maxWidth.toFloat()).toInt()
                        imgWidth = maxWidth
                    }
                }
                val params = imageView.layoutParams
                params.width = imgWidth
                params.height = imgHeight
                imageView.layoutParams = params
            }
        }

        val frescoImageBuilder = FrescoImageBuilder.create()
                .setView(imageView).setUri(imageUrl)
        frescoImageBuilder.setControllerListener2(controllerListener)
        frescoImageBuilder.bind()
    }

    /**
     * When status is 0 the full duration is shown; otherwise the remaining time is shown. For
     * example, 65000 ms total and 20000 ms played passes 45 seconds to formatDuration.
     */
    private fun setAudioView(bean: FeedBean) {
        itemView.findViewById<ImageView>(R.id.btn_voice_play).isActivated = bean.audio?.playStatus == 1
        val audioDuration = bean.audio?.duration ?: 0L
        val duration = bean.audio?.currDuration ?: 0L

        if (bean.audio?.playStatus == 0) {
            itemView.findViewById<TextView>(R.id.tv_voice_total_time).text = DateUtil.formatDuration(audioDuration / 1000)
        } else {
            itemView.findViewById<TextView>(R.id.tv_voice_total_time).text = DateUtil.formatDuration((audioDuration - duration) / 1000)
        }

        if (bean.audio?.playStatus == 1) {
            // The animation starts only if it is not running, so repeated audio events do not
            // restart the wave.
            if (!itemView.findViewById<LottieAnimationView>(R.id.play_wave).isAnimating) {
                itemView.findViewById<LottieAnimationView>(R.id.play_wave).playAnimation()
            }
        } else {
            itemView.findViewById<LottieAnimationView>(R.id.play_wave).cancelAnimation()
        }
    }

    /**
     * The second entry depends on ownership: the poster sees delete and everyone else sees report.
     * The click listener is set after show, and every choice dismisses the dialog.
     */
    private fun moreOptionForGroup(context: Context) {
        val items = arrayOfNulls<String>(2)
        items[0] = "个人中心"
        items[1] = if (bindedData?.author?.uid == ApiManager.getCurrentUid()) "删除" else "举报"

        val actionSheetDialog = ActionSheetDialog(context, items, null)
        actionSheetDialog.setTitle("请选择")
        actionSheetDialog.setTextSize(14.5f).show()
        actionSheetDialog.setItemClickListener(object : ItemClickListener {
            override fun onOperItemClick(parent: AdapterView<*>?, view: View?, i: Int, l: Long) {
                when (i) {
                    0 -> RouterPagerHelper.instance.gotoUserPager(context, bindedData?.author?.uid)
                    1 -> {
                        // Ownership is checked again at click time against bindedData.
                        if (bindedData?.author?.uid == ApiManager.getCurrentUid()) {
                            // The delete dialog needs an Activity, so the context passed in must
                            // be one.
                            DialogUtil.Companion.showDeleteMomentDialog(context as Activity) {
                                feedApiStore.deleteFeed(bindedData?.id ?: "") {
                                    ToastUtils.makeText(if (it) "删除成功" else "删除失败").show()
                                    if (it) {
                                        // Runs only after a successful delete; a failed delete
                                        // just shows the failure toast.
                                        feedApiStore.asyncFeedByDelete(bindedData?.id ?: "")
                                    }
                                }
                            }
                        } else {
                            ReportChatSideActivity.launcher.start(context, bindedData?.id ?: "", 5)
                        }
                    }
                    else -> {
                    }
                }
                actionSheetDialog.dismiss()
            }
        })
    }
}
