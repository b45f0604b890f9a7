/*
 * Renders a chat room's message list in a RecyclerView, one shared row layout per LChatBean, where
 * messageType decides which child views show and how the text is styled. Each bind resets every
 * view's visibility, margin and background, then fills the views for that type. Taps go out
 * through two constructor callbacks: itemClickCallBack gets a user id, or a fixed string for the
 * tip rows, and virtualNameClick gets the bean when the name is anonymous. The items list is
 * changed through clear, setData and addItemAndNotify. Picture rows set their view size again once
 * the image has loaded.
 */
package com.telvifen.features.chatroom

import android.app.Activity
import android.graphics.drawable.Animatable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.telvifen.R
import com.message.presentation.components.ApiManager
import com.message.presentation.features.preview.ImagePreviewActivity
import com.message.presentation.model.response.LChatBean
import com.telvifen.features.chatroom.nav.ChatMusicParser
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder

/**
 * itemClickCallBack receives item.uid or item.uid2 for name taps, but the literal strings "2", "4"
 * or "5" for the music, share and announce tip rows, so a receiver must tell those apart from real
 * ids; virtualNameClick is used instead of it whenever the tapped name is anonymous.
 */
class ChatAdapter(
    var itemClickCallBack: (uid: String?) -> Unit,
    var virtualNameClick: (bean: LChatBean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list whose indices are the adapter positions; it is internal, so code elsewhere in
     * the module can reach it, and any change made there must be followed by a matching notify
     * call.
     */
    internal var items = ArrayList<LChatBean>()
    
    /**
     * getItemViewType is not overridden, so every row uses the same ItemHolder and layout, and a
     * recycled holder still carries the previous item's state until bind resets it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder = ItemHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only returns ItemHolder, so this check always passes for holders this
        // adapter created.
        if (holder is ItemHolder) holder.bind(items[position], position, holder)
    }

    override fun getItemCount() = items.size

    /**
     * Inflates with attachToRoot false because RecyclerView attaches item views itself.
     */
    inner class ItemHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rv_chat, parent, false)) {
        /**
         * holder is the same object as this. The 5dp top and bottom margins are set on every bind.
         * Visibility by type: 0 shows avatar and text, 1 and 3 show text only, 2 shows the music
         * tip, 4 the share tip, 5 the announce tip, and 6 shows avatar, name and picture.
         */
        fun bind(item: LChatBean, pos: Int, holder: ItemHolder) {
            (itemView.findViewById<RelativeLayout>(R.id.root_view).layoutParams as RecyclerView.LayoutParams).topMargin = DensityUtils.dp2px(5f)
            (itemView.findViewById<RelativeLayout>(R.id.root_view).layoutParams as RecyclerView.LayoutParams).bottomMargin = DensityUtils.dp2px(5f)
            holder.itemView.tag = pos
            itemView.findViewById<SimpleDraweeView>(R.id.sdv_user_header).visibility = if (item.messageType == 0 || item.messageType == 6) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.tv_user_name).visibility = if (item.messageType == 6) View.VISIBLE else View.GONE
            itemView.findViewById<SimpleDraweeView>(R.id.sdv_pic).visibility = if (item.messageType == 6) View.VISIBLE else View.GONE
            // The text view is hidden for the types that use their own views (2, 4, 5) or the
            // picture layout (6).
            itemView.findViewById<TextView>(R.id.tv_chat_content).visibility = if (item.messageType == 2 || item.messageType == 4 || item.messageType == 5 || item.messageType == 6) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_music_tip).visibility = if (item.messageType == 2) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.tv_notify_to_share_room).visibility = if (item.messageType == 4) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.tv_notify_announce).visibility = if (item.messageType == 5) View.VISIBLE else View.GONE
            // The tip rows send their own messageType as a string rather than a uid.
            itemView.findViewById<TextView>(R.id.tv_music_tip).setOnClickListener { itemClickCallBack("2") }
            itemView.findViewById<TextView>(R.id.tv_notify_to_share_room).setOnClickListener { itemClickCallBack("4") }
            itemView.findViewById<TextView>(R.id.tv_notify_announce).setOnClickListener { itemClickCallBack("5") }
            // The default background is set again on each bind because type 2 swaps in the music
            // shape, and without this reset a recycled row would keep it.
            itemView.findViewById<LinearLayout>(R.id.llt_content).setBackgroundResource(R.drawable.bg_live_msg_shape)
            // This cast requires tv_chat_content to be a direct child of a LinearLayout in
            // item_rv_chat.
            val lp = itemView.findViewById<TextView>(R.id.tv_chat_content).layoutParams as LinearLayout.LayoutParams
            // Types with an avatar (0 and 6) keep the text flush against it, and all others indent
            // 8dp; the params are assigned back so the change is applied.
            if (item.messageType == 0 || item.messageType == 6) { lp.marginStart = DensityUtils.dp2px(0f) } else { lp.marginStart = DensityUtils.dp2px(8f) }
            itemView.findViewById<TextView>(R.id.tv_chat_content).layoutParams = lp
            when (item.messageType) {
                0 -> {
                    if (item.isVirtualName) {
                        FrescoImageBuilder.create().setView(itemView.findViewById(R.id.sdv_user_header)).setResourceUri(itemView.context, R.drawable.ic_virtual_header).bind()
                    } else {
                        FrescoImageBuilder.create().setView(itemView.findViewById(R.id.sdv_user_header)).setUri(item.userportrait).bind()
                    }
                    // For an anonymous user "Fox", s is "[匿名]Fox: ", which is 9 characters, so a
                    // line from someone else gets spans over 0..9. For "hi" from the current user
                    // the spans cover the whole 11 characters.
                    val username = if (item.isVirtualName) "[匿名]${item.virtualName}" else item.userName
                    val s = "$username: "
                    val spannable = SpannableString(s + item.content)
                    // Other users' messages highlight only the name prefix; the current user's whole line is highlighted.
                    spannable.setSpan(object : ClickableSpan() {
                        // An anonymous sender is passed on as the whole bean, since there is no
                        // uid to hand out for the name.
                        override fun onClick(widget: View) {
                            if (item.isVirtualName) {
                                virtualNameClick(item)
                            } else {
                                itemClickCallBack(item.uid)
                            }
                        }
                        // Drops the default link underline so the name shows as plain colored
                        // text.
                        override fun updateDrawState(ds: TextPaint) { super.updateDrawState(ds); ds.isUnderlineText = false }
                    }, 0, if (ApiManager.UserSession.getUid() != item.uid) s.length else spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    // The color range matches the clickable range above; anonymous names use their
                    // own color.
                    spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(itemView.context, if (item.isVirtualName) R.color.live_msg_high_virtual else R.color.live_msg_high_light)), 0, if (ApiManager.UserSession.getUid() != item.uid) s.length else spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Without LinkMovementMethod the TextView does not pass taps to its
                    // ClickableSpans.
                    itemView.findViewById<TextView>(R.id.tv_chat_content).movementMethod = LinkMovementMethod.getInstance()
                    itemView.findViewById<TextView>(R.id.tv_chat_content).text = spannable
                }
                1 -> {
                    // Type 1 takes its highlight range from the bean; SpannableString.setSpan
                    // throws if highLightStart..highLightEnd falls outside content or ends before
                    // it starts.
                    val spannable = SpannableString(item.content)
                    spannable.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            itemClickCallBack(item.uid)
                        }
                        override fun updateDrawState(ds: TextPaint) { super.updateDrawState(ds); ds.isUnderlineText = false }
                    }, item.highLightStart, item.highLightEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.live_msg_high_light)), item.highLightStart, item.highLightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    itemView.findViewById<TextView>(R.id.tv_chat_content).movementMethod = LinkMovementMethod.getInstance()
                    itemView.findViewById<TextView>(R.id.tv_chat_content).text = spannable
                }
                // Only the background and tip text are set here; tv_chat_content is already hidden
                // for this type.
                2 -> {
                    itemView.findViewById<LinearLayout>(R.id.llt_content).setBackgroundResource(R.drawable.bg_live_msg_music_shape)
                    itemView.findViewById<TextView>(R.id.tv_music_tip).text = item.content
                }
                3 -> {
                    // Type 3 has two linked names in one line: the first range opens uid and the
                    // second opens uid2, and both follow the same bounds rule as type 1.
                    val spannable = SpannableString(item.content)
                    spannable.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            itemClickCallBack(item.uid)
                        }
                        override fun updateDrawState(ds: TextPaint) { super.updateDrawState(ds); ds.isUnderlineText = false }
                    }, item.highLightStart, item.highLightEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.live_msg_high_light)), item.highLightStart, item.highLightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            itemClickCallBack(item.uid2)
                        }
                        override fun updateDrawState(ds: TextPaint) { super.updateDrawState(ds); ds.isUnderlineText = false }
                    }, item.highLightStart2, item.highLightEnd2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.live_msg_high_light)), item.highLightStart2, item.highLightEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    itemView.findViewById<TextView>(R.id.tv_chat_content).movementMethod = LinkMovementMethod.getInstance()
                    itemView.findViewById<TextView>(R.id.tv_chat_content).text = spannable
                }
                6 -> {
                    // For anonymous senders the picture row uses ic_launcher as the avatar, while
                    // text rows use ic_virtual_header.
                    if (item.isVirtualName) FrescoImageBuilder.create().setView(itemView.findViewById(R.id.sdv_user_header)).setResourceUri(itemView.context, R.drawable.ic_launcher).bind() else FrescoImageBuilder.create().setView(itemView.findViewById(R.id.sdv_user_header)).setUri(item.userportrait).bind()
                    itemView.findViewById<TextView>(R.id.tv_user_name).setTextColor(itemView.resources.getColor(if (item.isVirtualName) R.color.live_msg_high_virtual else R.color.live_msg_high_light))
                    // For example, an anonymous "Fox" gives "[匿名]Fox:  " with two trailing spaces;
                    // here the name is its own TextView rather than a span.
                    itemView.findViewById<TextView>(R.id.tv_user_name).text = StringBuilder().also { if (item.isVirtualName) it.append("[匿名]").append(item.virtualName) else it.append(item.userName) }.append(":  ").toString()
                    // Starting at 0 by 120dp keeps a recycled row from showing the previous
                    // picture's size before the new image loads.
                    setPicLayout(DensityUtils.dp2px(0f), DensityUtils.dp2px(120f))
                    // Fit the picture into a 120dp box, keeping its aspect ratio once it is loaded.
                    if (ChatMusicParser.isNetworkUrl(item.content)) {
                        // Network URLs load by setUri; any other content is treated as a local
                        // file path via setFileUri, and both paths use the same sizing listener.
                        FrescoImageBuilder.create().setView(itemView.findViewById(R.id.sdv_pic)).setUri(item.content).apply { setControllerListener(object : BaseControllerListener<ImageInfo>() { 
                            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) { onPicSized(id, imageInfo, animatable) }
                            private fun onPicSized(s: String?, imageInfo: ImageInfo?, animatable: Animatable?) { 
                                val height: Int = imageInfo?.height ?: 0
                                val webPicWidth: Int = imageInfo?.width ?: 0
                                val width: Int
                                val height2: Int
                                // A 600x300 image takes the else branch and becomes 120dp by 60dp,
                                // while a 300x600 image becomes 60dp by 120dp. With null imageInfo
                                // both sides are 0, so the else branch gives 120dp wide, and 0/0f
                                // is NaN, which toInt turns into a height of 0.
                                if (height > webPicWidth) {
                                    width = (webPicWidth / height.toFloat() * DensityUtils.dp2px(120f)).toInt()
                                    height2 = DensityUtils.dp2px(120f)
                                } else {
                                    width = DensityUtils.dp2px(120f)
                                    height2 = (height / webPicWidth.toFloat() * DensityUtils.dp2px(120f)).toInt()
                                }
                                setPicLayout(width, height2) 
                            }
                        }) }.bind()
                    } else FrescoImageBuilder.create().setView(itemView.findViewById(R.id.sdv_pic)).setFileUri(item.content).apply { setControllerListener(object : BaseControllerListener<ImageInfo>() { 
                        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) { onPicSized(id, imageInfo, animatable) }
                        private fun onPicSized(s: String?, imageInfo: ImageInfo?, animatable: Animatable?) { 
                            val height: Int = imageInfo?.height ?: 0
                            val webPicWidth: Int = imageInfo?.width ?: 0
                            val width: Int
                            val height2: Int
                            if (height > webPicWidth) {
                                width = (webPicWidth / height.toFloat() * DensityUtils.dp2px(120f)).toInt()
                                height2 = DensityUtils.dp2px(120f)
                            } else {
                                width = DensityUtils.dp2px(120f)
                                height2 = (height / webPicWidth.toFloat() * DensityUtils.dp2px(120f)).toInt()
                            }
                            setPicLayout(width, height2) 
                        }
                    }) }.bind()
                    // ImagePreviewActivity.start receives the view's context cast to Activity, so
                    // the RecyclerView must be hosted with an Activity context. It also gets the
                    // content path and the picture view.
                    itemView.findViewById<SimpleDraweeView>(R.id.sdv_pic).setOnClickListener { view-> 
                        ChatMusicParser.preventRepeatClick(view, 300)
                        if (item.content != null) { 
                            ImagePreviewActivity.start(view.context!! as Activity, item.content!!, itemView.findViewById<SimpleDraweeView>(R.id.sdv_pic)) 
                        }
                    }
                    // Name taps here follow the same anonymous-or-uid split as the type 0 span.
                    itemView.findViewById<TextView>(R.id.tv_user_name).setOnClickListener { if (item.isVirtualName) { virtualNameClick(item) } else { itemClickCallBack(item.uid) } }
                }
            } 
        }
        /**
         * The changed params are assigned back to the view so the new width and height are
         * applied.
         */
        private fun setPicLayout(webPicWidth: Int, height: Int) { val lp = itemView.findViewById<SimpleDraweeView>(R.id.sdv_pic).layoutParams; lp.width = webPicWidth; lp.height = height; itemView.findViewById<SimpleDraweeView>(R.id.sdv_pic).layoutParams = lp 
        }
    }
    
    /**
     * Empties the list and redraws every row.
     */
    fun clear() { items.clear(); notifyDataSetChanged() }
    /**
     * Replaces the contents without any notify call, so the caller must refresh the adapter
     * itself.
     */
    fun setData(data: List<LChatBean>) { items.clear(); items.addAll(data) }
    // Inserts only when the list is idle; otherwise retries every 200 ms until it is.
    fun addItemAndNotify(recyclerView: RecyclerView, chat: LChatBean, isRetry: Boolean = true) { if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout) { items.add(chat); notifyItemInserted(items.size - 1) } else if (isRetry) { recyclerView.postDelayed({ addItemAndNotify(recyclerView, chat, true) }, 200L) } 
    }
}
