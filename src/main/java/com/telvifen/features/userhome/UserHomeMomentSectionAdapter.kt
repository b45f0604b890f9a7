/*
 * Backs a user's home page list of moments in a RecyclerView, optionally led by a row that opens
 * the publish screen. Both setFeedData methods reset or append feed beans through
 * updateFeedBeanData, which wraps each bean in a UserMomentItem and sets its date flags against
 * the row before it. insertNewMoment and deleteMoment edit the list in place and recompute the
 * flags of the one row whose predecessor changed. SingleMomentVH shows a row's date labels, text
 * and at most one kind of media, and its delete callback from the comment screen leads back into
 * deleteMoment, while CreateMomentVH's publish callback leads into insertNewMoment.
 */
package com.telvifen.features.userhome

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.features.comment.CommentActivity
import com.telvifen.features.publish.PublishMomentActivity
import com.telvifen.upload.FormatUtils
import com.message.presentation.model.response.Audio
import com.message.presentation.model.response.FeedBean
import com.message.presentation.model.response.FeedImage
import com.message.presentation.model.response.Video
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView

/**
 * mContext is the context the publish and comment screens are opened from, and uid is copied into
 * every item this adapter creates.
 */
class UserHomeMomentSectionAdapter(var mContext: Context, var uid: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order; an item's date flags depend on the item just above it, so any insert
     * or removal must recompute the row that follows the change.
     */
    private val items = mutableListOf<UserMomentItem>()

    companion object {
        const val TYPE_CREATE_MOMENT = 0x1001 //发布朋友圈入口
        const val TYPE_SINGLE_MOMENT = 0x1002 //单条朋友圈item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_CREATE_MOMENT) {
            CreateMomentVH(parent)
        } else {
            SingleMomentVH(parent)
        }
    }

    /**
     * The view type is stored on each item, and onCreateViewHolder builds a CreateMomentVH only
     * for TYPE_CREATE_MOMENT, with every other value getting a SingleMomentVH.
     */
    override fun getItemViewType(position: Int): Int = items[position].type
    override fun getItemCount(): Int = items.size

    /**
     * Dispatch follows the holder's class rather than the item's type, so any holder that is not a
     * SingleMomentVH is cast to CreateMomentVH.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SingleMomentVH) {
            holder.bind(items[position], position, holder)
        } else {
            (holder as CreateMomentVH).bind(items[position], position, holder)
        }
    }

    //发布一条新的朋友圈
    fun insertNewMoment(newFeedBean: FeedBean) {
        // Nothing is inserted while StringUtils.isEmpty reports the list empty, because the new
        // moment goes in at index 1, just below row 0.
        if (StringUtils.isEmpty(items)) return

        val newItem = UserMomentItem(
            id = -2,
            uid = uid,
            type = TYPE_SINGLE_MOMENT,
            feedBean = newFeedBean
        )
        // The no-argument call sets the flags with no predecessor to compare against, since the
        // new moment has no single-moment row above it.
        newItem.initPublishTime()

        //只需要更新第一条数据的发布日期
        if (items.size > 1) {
            // The old first moment is recomputed against the new one before the insert shifts it
            // from index 1 to index 2, so its change notice is sent while it still sits at 1.
            items[1].initPublishTime(newItem)
            notifyItemChanged(1)
        }
        items.add(1, newItem)
        notifyItemInserted(1)
    }


    /**
     * pos is a current adapter position; the callback in SingleMomentVH finds it with indexOf just
     * before calling.
     */
    fun deleteMoment(pos: Int) {
        if (StringUtils.isEmpty(items)) return
        //最后一条数据
        if (pos == items.size - 1) {
            // With no row after the removed one, no neighbour's date flags depend on it, so a
            // plain removal is enough.
            items.removeAt(pos)
            notifyItemRemoved(pos)
        } else {
            var lastItem: UserMomentItem? = null
            // Only a single moment above the removed row can serve as the reference; for items
            // [create, A, B], deleting A at 1 finds the create row, so B is recomputed with no
            // reference.
            if (pos > 0) {
                val result = items[pos - 1]
                if (result.type == TYPE_SINGLE_MOMENT) {
                    lastItem = items[pos - 1]
                }
            }
            items.removeAt(pos)
            notifyItemRemoved(pos)
            //删除后用前一条item的flags更新下一条
            val nextItem = items[pos]
            if (lastItem != null) {
                nextItem.initPublishTime(lastItem)
            } else {
                nextItem.initPublishTime()
            }
            notifyItemChanged(pos)
        }
    }

    /**
     * With isReset the list is rebuilt with the publish entry (id -1) as row 0; without it the
     * beans are appended after the existing rows, for example as a further page.
     */
    fun setFeedDataForMySelf(feedBeans: List<FeedBean>?, isReset: Boolean) {
        if (isReset) {
            items.clear()
            //添加发布按钮
            items.add(UserMomentItem(id = -1, uid = uid, type = TYPE_CREATE_MOMENT, feedBean = null))
        }
        updateFeedBeanData(feedBeans)
        notifyDataSetChanged()
    }

    /**
     * Appends only and sends no notification, so callers must notify the adapter themselves, as
     * both setFeedData methods do; a null list adds nothing.
     */
    fun updateFeedBeanData(feedBeans: List<FeedBean>?) {
        //更新feed数据
        feedBeans?.let {
            feedBeans.forEachIndexed { index, bean ->
                if (items.isNotEmpty() && items.last().type == TYPE_SINGLE_MOMENT) {
                    // id is the index within this batch alone, so it starts again at 0 for each
                    // call.
                    val ti = UserMomentItem(
                        id = index,
                        uid = uid,
                        type = TYPE_SINGLE_MOMENT,
                        feedBean = bean
                    )
                    ti.initPublishTime(items.last())
                    items.add(ti)
                } else {
                    val ti = UserMomentItem(index, uid, TYPE_SINGLE_MOMENT, bean)
                    ti.initPublishTime()
                    items.add(ti)
                }
            }
        }
    }

    /**
     * 显示其他用户朋友圈信息
     */
    fun setFeedDataForOtherUser(feedBeans: List<FeedBean>?, isReset: Boolean) {
        if (isReset) {
            items.clear()
        }
        updateFeedBeanData(feedBeans)
        notifyDataSetChanged()
    }

    inner class SingleMomentVH(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_home_single_moment, parent, false)) {
        /**
         * Rebuilt on each bind from the seven grid views, so bindImageContent can hide all of them
         * before it shows the ones for the current image count.
         */
        var imgList: List<SimpleDraweeView>? = null
        fun bind(item: UserMomentItem, position: Int, holder: SingleMomentVH) {
            //年、月、日的显示逻辑
            if (item.isShowMonthDay) {
                itemView.findViewById<LTextView>(R.id.year).visibility = View.VISIBLE
                itemView.findViewById<LTextView>(R.id.year).text = "${item.year}年"
            } else {
                itemView.findViewById<LTextView>(R.id.year).visibility = View.GONE
            }

            if (item.isShowYear) {
                itemView.findViewById<LTextView>(R.id.month).visibility = View.VISIBLE
                itemView.findViewById<LTextView>(R.id.day).visibility = View.VISIBLE
                itemView.findViewById<LTextView>(R.id.month).text = "${item.month}月"
                itemView.findViewById<LTextView>(R.id.day).text = "${item.day}"
            } else {
                itemView.findViewById<LTextView>(R.id.month).visibility = View.GONE
                itemView.findViewById<LTextView>(R.id.day).visibility = View.GONE
            }

            val feed = item.feedBean
            itemView.findViewById<LTextView>(R.id.content).text = feed?.text
            // Both text views get the same text; which one the user sees depends on whether the
            // text-only container is opened below.
            itemView.findViewById<LTextView>(R.id.only_content).text = feed?.text

            val viewArray = arrayOf<SimpleDraweeView>(
                itemView.findViewById(R.id.img_1),
                itemView.findViewById(R.id.img_2_1),
                itemView.findViewById(R.id.img_2_2),
                itemView.findViewById(R.id.img_4_1),
                itemView.findViewById(R.id.img_4_2),
                itemView.findViewById(R.id.img_4_3),
                itemView.findViewById(R.id.img_4_4)
            )
            imgList = viewArray.asList()

            // Holders are recycled, so every media container is hidden before one is reopened for
            // this feed, and the text under them, hidden for a text-only feed, is shown again.
            itemView.findViewById<RelativeLayout>(R.id.rl_user_moment_images).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rl_moment_audio).visibility = View.GONE
            itemView.findViewById<SimpleDraweeView>(R.id.rl_moment_video).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.btn_play).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.fl_content).visibility = View.GONE
            itemView.findViewById<LTextView>(R.id.image_count).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rl_container_txt).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rl_container).visibility = View.GONE
            itemView.findViewById<LTextView>(R.id.content).visibility = View.VISIBLE

            // The first match wins, so a feed with both images and audio shows only its images;
            // with no media the text-only container is shown and the media caption is hidden.
            when {
                !StringUtils.isEmpty(feed?.images) -> bindImageContent(feed!!.images!!)
                feed?.audio != null -> bindAudioContent(feed.audio!!)
                feed?.video != null -> bindVideoContent(feed.video!!)
                else -> {
                    itemView.findViewById<RelativeLayout>(R.id.rl_container_txt).visibility = View.VISIBLE
                    itemView.findViewById<LTextView>(R.id.content).visibility = View.GONE
                }
            }

            //打开评论页，删除后回调移除该条朋友圈
            itemView.findViewById<RelativeLayout>(R.id.moment_root_view).setOnClickListener {
                // The 300 passed to throttleClick is also used by the publish button in
                // CreateMomentVH.
                StringUtils.throttleClick(it, 300)
                CommentActivity.go(
                    mContext,
                    item.feedBean?.id ?: "",
                    object : CommentActivity.DeleteFeedCallback {
                        override fun onResult() {
                            // Rows may have moved since this bind, or a reload may already
                            // lack the moment, so its current position is looked up.
                            val pos = items.indexOf(item)
                            if (pos >= 0) deleteMoment(pos)
                        }
                    }
                )
            }
        }

        private fun bindAudioContent(audio: Audio) {
            itemView.findViewById<RelativeLayout>(R.id.rl_container).visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.fl_content).visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.rl_moment_audio).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.btn_play).visibility = View.VISIBLE
            // FormatUtils formats audio.duration and writes it into the audio_duration label.
            FormatUtils.setDurationText(itemView.findViewById<LTextView>(R.id.audio_duration), audio.duration)

        }

        private fun bindVideoContent(video: Video) {
            itemView.findViewById<RelativeLayout>(R.id.rl_container).visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.fl_content).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.btn_play).visibility = View.VISIBLE
            // The video shows only its preview image, loaded into rl_moment_video, which loadImg
            // also makes visible, with the play button drawn over it.
            loadImg(itemView.findViewById(R.id.rl_moment_video), video.preview)
        }

        /**
         * Reached only when StringUtils.isEmpty reports images as non-empty, so the counts checked
         * below start at 1.
         */
        private fun bindImageContent(images: List<FeedImage>) {
            itemView.findViewById<RelativeLayout>(R.id.rl_container).visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.fl_content).visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.rl_user_moment_images).visibility = View.VISIBLE
            imgList?.forEach { it.visibility = View.GONE }
            itemView.findViewById<LTextView>(R.id.image_count).visibility = View.GONE

            // The layout depends on the count: one image fills img_1, two use the 2-cell row, and
            // three put the first in img_2_1 and the others in the bottom two cells of the 4-cell
            // grid.
            when {
                images.size == 1 -> loadImg(itemView.findViewById(R.id.img_1), images[0].url)
                images.size == 2 -> {
                    loadImg(itemView.findViewById(R.id.img_2_1), images[0].url)
                    loadImg(itemView.findViewById(R.id.img_2_2), images[1].url)
                }
                images.size == 3 -> {
                    loadImg(itemView.findViewById(R.id.img_2_1), images[0].url)
                    loadImg(itemView.findViewById(R.id.img_4_3), images[1].url)
                    loadImg(itemView.findViewById(R.id.img_4_4), images[2].url)
                }
                else -> {
                    // Four or more images fill the whole grid with the first four and show the
                    // total; for six images the label reads 共6张 while images 5 and 6 are not
                    // drawn.
                    loadImg(itemView.findViewById(R.id.img_4_1), images[0].url)
                    loadImg(itemView.findViewById(R.id.img_4_2), images[1].url)
                    loadImg(itemView.findViewById(R.id.img_4_3), images[2].url)
                    loadImg(itemView.findViewById(R.id.img_4_4), images[3].url)
                    itemView.findViewById<LTextView>(R.id.image_count).visibility = View.VISIBLE
                    itemView.findViewById<LTextView>(R.id.image_count).text = "共${images.size}张"
                }

            }
        }

        /**
         * Each view that loadImg touches is made visible here, so views the bind methods do not
         * load stay hidden.
         */
        private fun loadImg(view: SimpleDraweeView, imgUrl: String?) {
            view.visibility = View.VISIBLE
            // Every image is requested at 300 by 300, and imgUrl is handed to the builder
            // unchanged even when it is null.
            FrescoImageBuilder.create().setResizeOptions2(300, 300).setView(view).setUri(imgUrl).bind()
        }
    }

    inner class CreateMomentVH(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_home_create_moment, parent, false)) {
        fun bind(userMomentItem: UserMomentItem, position: Int, holder: CreateMomentVH) {
            // The listener is set again on every bind; when publishing succeeds, the returned bean
            // is inserted at index 1 through insertNewMoment.
            itemView.findViewById<LTextView>(R.id.new_moment).setOnClickListener {
                StringUtils.throttleClick(it, 300)
                PublishMomentActivity.go(
                    mContext,
                    callBack = object : PublishMomentActivity.PublishResultCallBack {
                        override fun onResult(feedBeanResult: FeedBean) {
                            insertNewMoment(feedBeanResult)
                        }
                    })
            }
        }
    }

}
