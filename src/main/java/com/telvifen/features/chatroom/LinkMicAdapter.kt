/*
 * Runs a six-seat voice room grid in a RecyclerView, where slot 0 gets the host and the other
 * slots get guests who join the mic. setData builds the seats from an LChatRoomInfo. Seat methods
 * such as onMic, offMic, openMicro, closeMicro, userDoPraise and playSelfVolumeAnim find a slot by
 * uid, change it, and call notifyItemChanged, often with a string payload. The payload overload of
 * onBindViewHolder sends a single payload to a narrow view-holder update and does a full bind
 * otherwise. refreshViewRegularly compares the seats with a fresh room snapshot and keeps the
 * current user's mute state in step through AudioEngineController.
 */
package com.telvifen.features.chatroom

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.features.chatroom.bean.LinkMicItem
import com.telvifen.features.chatroom.controller.AudioEngineController
import com.telvifen.features.chatroom.controller.LiveTypeViewController
import com.telvifen.features.chatroom.nav.ChatMusicParser
import com.telvifen.features.chatroom.nav.PraiseAnimPlayer
import com.telvifen.model.apimodels.LikeApiStore
import com.message.presentation.components.EventSubject
import com.message.presentation.components.UserSession
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.model.response.LUserBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView

import java.util.HashSet

/**
 * Adapter over guestItems. itemClick fires on a confirmed single tap of a seat. praiseClick fires
 * after a first double-tap praise, with a one-element uid list. repeatPraise receives the uid when
 * the seat is already praised.
 */
class LinkMicAdapter(var isMineHost: Boolean, var itemClick: (Int, LinkMicItem) -> Unit, var praiseClick: (Int, LinkMicItem, List<String>) -> Unit, var repeatPraise: EventSubject<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list index is the seat position. setData fills exactly six entries, and every uid lookup
     * below scans this list in order.
     */
    var guestItems: MutableList<LinkMicItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type gets the same holder, so getItemViewType plays no part.
        return LinkMicViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return guestItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is LinkMicViewHolder) return

        holder.bind(guestItems[position], position, holder)
    }

    /**
     * Partial rebind. RecyclerView may merge several notifyItemChanged payloads for one position
     * into this list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder !is LinkMicViewHolder) return

        // With no payload, or with payloads that StringUtils reports as empty, this is an ordinary
        // full bind.
        if (StringUtils.isEmpty(payloads)) {
            holder.bind(guestItems[position], position, holder)
        } else {
            // Several queued payloads are not applied one by one; a full bind covers all of them
            // at once.
            if (payloads.size > 1) {
                holder.bind(guestItems[position], position, holder)
            } else {
                // A single payload is compared by equality with the companion keys. Any unknown
                // value falls through to a full bind.
                when (payloads[0]) {
                    CLOSE_MIC -> holder.closeMic()
                    OPEN_MIC -> holder.openMic()
                    SWITCH_AUDIO_ANIM -> holder.switchAudioAnim(guestItems[position])
                    PRAISE_USER -> holder.praiseUser(guestItems[position])
                    else -> holder.bind(guestItems[position], position, holder)
                }
            }
        }
    }

    /**
     * Rebuilds all seats from scratch. 0..5 is inclusive, so six blank items are created before
     * any are filled.
     */
    fun setData(chatRoomInfo: LChatRoomInfo) {
        guestItems.clear()
        for (i in 0..5) {
            guestItems.add(LinkMicItem())
        }

        // Slot 0 is always the host. host must be non-null or the !! throws.
        guestItems[0].setHost(chatRoomInfo.host!!, chatRoomInfo.micSwitch)

        // Each guest's sort value is used directly as the slot index, so it must lie in 0..5. A
        // sort of 0 would replace the host entry.
        chatRoomInfo.linkMic?.forEach { linkMic ->
            guestItems[linkMic.sort].setLinkMic(linkMic)
        }

        notifyDataSetChanged()
    }

    /**
     * Marks the user's mic as open (micSwitch 1) in each slot whose uid matches, and sends an
     * OPEN_MIC payload for the last matching slot only.
     */
    fun openMicro(userBean: LUserBean) {
        var changedIndex = -1
        guestItems.forEachIndexed { index, item ->
            if (item.uid == userBean.uid) {
                item.micSwitch = 1
                changedIndex = index
            }
        }

        if (changedIndex != -1) {
            notifyItemChanged(changedIndex, OPEN_MIC)
        }
    }

    /**
     * Mirror of openMicro. It sets micSwitch to 0 and sends CLOSE_MIC, which shows the mute icon
     * and hides the volume animation.
     */
    fun closeMicro(userBean: LUserBean) {
        var changedIndex = -1
        guestItems.forEachIndexed { index, item ->
            if (item.uid == userBean.uid) {
                item.micSwitch = 0

                changedIndex = index
            }
        }

        if (changedIndex != -1) {
            notifyItemChanged(changedIndex, CLOSE_MIC)
        }
    }

    /**
     * Only occupied slots count. refreshViewRegularly can free a slot by clearing isOccupied while
     * the old uid stays in place, and that stale uid must not count as seated.
     */
    private fun containsUser(uid: String): Boolean {
        guestItems.forEach { item ->
            if (item.isOccupied && item.uid == uid) {
                return true
            }
        }

        return false
    }

    /**
     * Does nothing if the user already holds a seat. A null uid is matched as "".
     */
    fun onMic(userBean: LUserBean, roomId: String) {
        if (containsUser(userBean.uid ?: "")) {
            return
        }

        // Seat the user in the first free slot
        var changedIndex = -1
        // Scans from slot 0, so for example with slots 0 and 1 taken the user lands in slot 2. If
        // all six are taken, no slot changes and nothing is notified.
        for (index in guestItems.indices) {
            val item = guestItems[index]
            if (!item.isOccupied) {
                item.isOccupied = true
                item.micSwitch = 1
                item.uid = userBean.uid
                item.hadSuit = userBean.hadSuit
                item.identityCode = userBean.identityCode
                item.portrait = userBean.portrait
                item.sex = userBean.sex
                item.userName = userBean.userName
                item.likeNum = userBean.likeNum
                item.praiseState = userBean.liked
                item.isPraising = false
                changedIndex = index

                break
            }
        }

        if (changedIndex != -1) {
            // Full rebind right away with the like data from userBean, before the server answer
            // below arrives.
            notifyItemChanged(changedIndex)

            // The slot index is captured here. The callback writes to that index later, whoever
            // holds the slot by then.
            var position = changedIndex
            LikeApiStore.create().queryUserChatRoomPraiseInfo(userBean.uid ?: "", roomId) {
                // A null result keeps the values copied from userBean.
                if (it == null) return@queryUserChatRoomPraiseInfo

                guestItems[position].likeNum = it.number
                guestItems[position].praiseState = it.liked
                // When the seated user is the current user, the fresh like count and state are
                // also copied into the session's cached user.
                if (userBean.uid == UserSession.currentUid() && UserSession.userCache().user != null) {
                    UserSession.userCache().user!!.likeNum = it.number
                    UserSession.userCache().user!!.liked = it.liked
                }

                notifyItemChanged(position)
            }
        }
    }

    /**
     * Resets every slot matching the uid and rebinds the last one in full.
     */
    fun offMic(userBean: LUserBean) {
        var position = -1
        guestItems.forEachIndexed { index, item ->
            if (item.uid == userBean.uid) {
                item.reset()
                position = index
            }
        }

        if (position != -1) {
            notifyItemChanged(position)
        }
    }

    /**
     * Same reset as offMic, but returns the slot's user read after reset(), so the result is
     * whatever reset leaves there. Returns null when no slot matches.
     */
    fun offMicByUid(uid: String): LUserBean? {
        var userBean: LUserBean? = null
        var changedIndex = -1
        guestItems.forEachIndexed { index, item ->
            if (item.uid == uid) {
                item.reset()
                changedIndex = index
            }
        }

        if (changedIndex != -1) {
            userBean = guestItems[changedIndex].user
            notifyItemChanged(changedIndex)
        }

        return userBean
    }

    /**
     * True only if all slots are occupied. On a list that setData has not filled yet, it also
     * returns true.
     */
    fun isFullMic(): Boolean {
        guestItems.forEach {
            if (!it.isOccupied) {
                return false
            }
        }

        return true
    }

    /**
     * Brings the seats in line with a polled room snapshot in two passes. The first pass updates
     * or frees seated users. The second pass seats users listed in the snapshot who are missing
     * from the grid. Changed positions go into a set, so each one is notified only once at the
     * end.
     */
    fun refreshViewRegularly(audioEngineController: AudioEngineController?, chatRoomInfo: LChatRoomInfo) {
        val posSet = HashSet<Int>()
        guestItems.forEachIndexed { position, item ->
            if (item.isOccupied) {
                // Host seat: mic state comes from chatRoomInfo.micSwitch, and likes come from the
                // host bean.
                if (chatRoomInfo.host != null && item.uid == chatRoomInfo.host?.uid) {
                    if (item.micSwitch != chatRoomInfo.micSwitch) {
                        item.micSwitch = chatRoomInfo.micSwitch
                        // Only the current user's own seat drives the local audio engine. Any
                        // micSwitch other than 1 mutes it.
                        if (item.uid == UserSession.currentUid()) {
                            audioEngineController?.setAudioMute(item.micSwitch != 1)
                        }
                        posSet.add(position)
                    }
                    // Like count and liked state are copied together, but only when the count
                    // differs.
                    if (item.likeNum != chatRoomInfo.host!!.likeNum) {
                        item.likeNum = chatRoomInfo.host!!.likeNum
                        item.praiseState = chatRoomInfo.host!!.liked
                        posSet.add(position)
                    }
                } else {
                    // Guest seat: look up this uid's entry in the snapshot's link-mic list.
                    var linkMic = ChatMusicParser.ChatRoomCheck.findLinkMic(item.uid ?: "", chatRoomInfo)
                    if (linkMic != null) {
                        if (item.micSwitch != linkMic.micSwitch) {
                            item.micSwitch = linkMic.micSwitch
                            if (item.uid == UserSession.currentUid()) {
                                audioEngineController?.setAudioMute(item.micSwitch != 1)
                            }
                            posSet.add(position)
                        }
                        // linkMic.user must be non-null here, or the !! throws.
                        if (item.likeNum != linkMic.user!!.likeNum) {
                            item.likeNum = linkMic.user!!.likeNum
                            item.praiseState = linkMic.user!!.liked
                            posSet.add(position)
                        }
                    } else {
                        // The guest is no longer in the snapshot. For the current user the seat is
                        // freed only once queryJoinStatus calls back. Other users' seats are freed
                        // right away. Freeing clears isOccupied and resets micSwitch to 1 but
                        // leaves the other fields as they were.
                        if (item.uid == UserSession.currentUid()) {
                            audioEngineController?.queryJoinStatus {
                                item.isOccupied = false
                                item.micSwitch = 1
                                posSet.add(position)
                                UserSession.analytics().logCoreTrackEvent("offcall", "room_id", chatRoomInfo.roomId)
                            }
                        } else {
                            item.isOccupied = false
                            item.micSwitch = 1
                            posSet.add(position)
                        }
                    }
                }
            }
        }


        // Second pass: any snapshot guest who is not seated gets a seat through onMic, which also
        // sends its own notification for the slot it picks.
        chatRoomInfo.linkMic?.let {
            it.forEachIndexed { index, linkMic ->
                linkMic.user?.let { user ->
                    if (!containsUser(user.uid ?: "")) {
                        // The current user is seated only after tryJoinMic succeeds, and that
                        // success is logged.
                        if (linkMic.user?.uid == UserSession.currentUid()) {
                            audioEngineController?.tryJoinMic {
                                UserSession.analytics().logCoreTrackEvent("oncallSuccess", "room_id", chatRoomInfo.roomId)
                                onMic(linkMic.user!!, chatRoomInfo.roomId ?: "")
                            }
                        } else {
                            onMic(linkMic.user!!, chatRoomInfo.roomId ?: "")
                        }
                        // This adds the index within chatRoomInfo.linkMic, not the slot that onMic
                        // chose.
                        posSet.add(index)
                    }
                }
            }
        }

        posSet.forEach {
            notifyItemChanged(it)
        }
    }

    /**
     * Starts or stops a seat's speaking animation. The return statements inside the inline
     * forEachIndexed leave the whole function, so in those cases nothing is notified.
     */
    fun playSelfVolumeAnim(uid: String, isEnable: Boolean) {
        var position = -1
        guestItems.forEachIndexed { index, item ->
            if (item.isOccupied && item.uid == uid) {
                // Enabling while the animation is already running is ignored. Otherwise the
                // animation is flagged and timed from now.
                if (isEnable) {
                    if (item.isAnimating) {
                        return
                    }

                    item.animStartTime = System.currentTimeMillis()
                    item.isAnimating = true

                    position = index
                } else {
                    if (!item.isAnimating) {
                        return
                    }

                    // When stopping, the animation must have run for more than 2000 ms. For
                    // example, if it starts at t=0, a disable at t=1500 is ignored and a disable
                    // at t=2500 stops it. A start time of -1 is first stamped with the current
                    // time.
                    if (item.animStartTime == -1L) {
                        item.animStartTime = System.currentTimeMillis()
                    } else {
                        if (System.currentTimeMillis() - item.animStartTime > 2000) {
                            item.isAnimating = false
                            item.animStartTime = System.currentTimeMillis()

                            position = index
                        }
                    }
                }
            }
        }

        if (position != -1) {
            notifyItemChanged(position, SWITCH_AUDIO_ANIM)
        }
    }

    /**
     * Applies a praise event to the target's seat. The count rises by one for each event, wherever
     * the praise came from.
     */
    fun userDoPraise(fromUid: String, toUid: String) {
        var position = -1

        guestItems.forEachIndexed { index, linkMicItem ->
            if (linkMicItem.isOccupied && linkMicItem.uid == toUid) {
                linkMicItem.likeNum = linkMicItem.likeNum + 1
                linkMicItem.isPraising = false
                //自己点赞的情况
                if (fromUid == UserSession.currentUid()) {
                    linkMicItem.praiseState = 1
                    linkMicItem.isPraising = true
                }
                position = index
            }
        }

        // The PRAISE_USER payload refreshes only the praise counter and its icon.
        if (position != -1) {
            notifyItemChanged(position, PRAISE_USER)
        }
    }

    fun isOnMic(uid: String): Boolean {
        return containsUser(uid)
    }

    /**
     * One seat cell. Touches are fed into a GestureDetector, which tells single taps apart from
     * double taps.
     */
    inner class LinkMicViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_link_mic_guest, parent, false)) {

        /**
         * Loaded once for each holder and reused on every bind. setBounds is called on them before
         * each use.
         */
        private val girlDrawable = itemView.resources.getDrawable(R.drawable.ic_sex_chat_girl)
        private val boyDrawable = itemView.resources.getDrawable(R.drawable.ic_sex_chat_boy)
        private val praiseDrawable = itemView.resources.getDrawable(R.drawable.ic_praise)
        private val unpraiseDrawable = itemView.resources.getDrawable(R.drawable.ic_unpraise)

        /**
         * Filled in by the touch listener set up in bind, so the gesture callbacks act on the item
         * and position bound last.
         */
        private var curPos = -1
        private var curItem: LinkMicItem? = null
        /**
         * The base listener does nothing. All tap handling comes from the double-tap listener
         * attached in init.
         */
        private val detector = GestureDetector(itemView.context, GestureDetector.SimpleOnGestureListener())

        init {
            // Tells RecyclerView not to recycle this holder.
            setIsRecyclable(false)

            detector.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {

                // Double tap praises a seat. Empty seats and the user's own seat are ignored. The
                // first praise updates the count and state locally, then reports through
                // praiseClick. Later double taps only emit the uid on repeatPraise. Returns false
                // in every case.
                override fun onDoubleTap(e: MotionEvent?): Boolean {
                    curItem?.let {
                        if (it.isOccupied) {
                            //自己点赞自己不能生效
                            if (UserSession.currentUid() == it.uid) {
                                return false
                            }

                            PraiseAnimPlayer.play(itemView.findViewById(R.id.praise_lottie))

                            if (it.praiseState == 0) {
                                it.praiseState = 1
                                it.likeNum = it.likeNum + 1

                                this@LinkMicAdapter.notifyItemChanged(curPos, PRAISE_USER)
                                praiseClick(curPos, it, listOf(it.uid ?: ""))
                            } else {
                                repeatPraise.onNext(it.uid ?: "")
                            }
                        }
                    }

                    return false
                }

                // GestureDetector confirms a single tap only after the double-tap timeout passes,
                // so a double tap never also fires itemClick.
                override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                    curItem?.let { item ->
                        if (curPos != -1) {
                            itemClick(curPos, item)
                            return false
                        }
                    }

                    return false
                }

                override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
                    return false
                }
            })
        }

        @SuppressLint("ClickableViewAccessibility")
        fun bind(item: LinkMicItem, position: Int, holder: LinkMicViewHolder) {
            // Width is the screen width minus 20dp, split three ways. For example, on a 1080 px
            // screen at density 3, (1080 − 60) / 3 = 340 px.
            adjustMargin()

            itemView.findViewById<SimpleDraweeView>(R.id.img_link_mic).background = null

            // Empty seat: placeholder image and the "空位" label with the seat icon. The mute icon,
            // volume animation and praise counter are hidden.
            if (!item.isOccupied) {
                itemView.findViewById<SimpleDraweeView>(R.id.img_link_mic).setActualImageResource(R.drawable.ic_link_mic_empty)
                val micIcon = itemView.resources.getDrawable(LiveTypeViewController.ids[position])
                micIcon.setBounds(0, 0, micIcon.minimumWidth, micIcon.minimumHeight)
                itemView.findViewById<LTextView>(R.id.user_name).text = "空位"
                itemView.findViewById<LTextView>(R.id.user_name).setCompoundDrawables(micIcon, null, null, null)
                itemView.findViewById<ImageView>(R.id.link_mic_off_audio).visibility = View.GONE
                itemView.findViewById<LottieAnimationView>(R.id.audio_anim).alpha = 0f

                itemView.findViewById<LTextView>(R.id.ic_praise).visibility = View.GONE
            } else {
                // The portrait is requested resized to 200×200.
                val request = FrescoImageBuilder.create().setResizeOptions2(200, 200)
                request.setView(itemView.findViewById<SimpleDraweeView>(R.id.img_link_mic))
                        .setUri(item.portrait)
                        .bind()

                itemView.findViewById<LTextView>(R.id.user_name).text = item.userName

                val micIcon = itemView.resources.getDrawable(LiveTypeViewController.ids[position])
                val sexDrawable = (if (item.isGirl()) {
                    girlDrawable
                } else {
                    boyDrawable
                })
                micIcon.setBounds(0, 0, micIcon.minimumWidth, micIcon.minimumHeight)
                sexDrawable.setBounds(0, 0, sexDrawable.minimumWidth, sexDrawable.minimumHeight)
                itemView.findViewById<LTextView>(R.id.user_name).setCompoundDrawables(micIcon, null, sexDrawable, null)
                itemView.findViewById<ImageView>(R.id.link_mic_off_audio).visibility = if (item.micSwitch != 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                itemView.findViewById<LTextView>(R.id.ic_praise).visibility = View.VISIBLE
                // A negative like count is shown as "0".
                itemView.findViewById<LTextView>(R.id.ic_praise).text = if (item.likeNum < 0) {
                    "0"
                } else {
                    "${item.likeNum}"
                }

                val likeDrawable = if (item.praiseState == 1) {
                    praiseDrawable
                } else {
                    unpraiseDrawable
                }

                // The praise animation is held back until the next pre-draw, so it starts once the
                // cell is laid out. The listener removes itself after one run. If the observer it
                // captured is no longer alive, it is removed from the view's current observer
                // instead. Returning true lets the drawing go ahead.
                if (item.praiseState == 1 && item.isPraiseAnim) {
                    val praiseLottie = itemView.findViewById<LottieAnimationView>(R.id.praise_lottie)
                    val treeObserver: ViewTreeObserver = praiseLottie.viewTreeObserver
                    treeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            PraiseAnimPlayer.play(itemView.findViewById(R.id.praise_lottie))

                            if (treeObserver.isAlive) {
                                treeObserver.removeOnPreDrawListener(this)
                            } else {
                                praiseLottie.viewTreeObserver.removeOnPreDrawListener(this)
                            }
                            return true
                        }
                    })
                }
                likeDrawable.setBounds(0, 0, likeDrawable.minimumWidth, likeDrawable.minimumHeight)
                itemView.findViewById<LTextView>(R.id.ic_praise).setCompoundDrawables(likeDrawable, null, null, null)
            }

            // Each bind replaces the listener, so the closure always holds the latest item and
            // position. It returns true to take every event, which lets the detector see the full
            // down/up sequence it needs to recognise taps.
            itemView.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    curPos = position
                    curItem = item
                    detector.onTouchEvent(event)

                    return true
                }
            })
        }

        /**
         * Shows the mute icon and hides the volume animation at once.
         */
        fun closeMic() {
            itemView.findViewById<ImageView>(R.id.link_mic_off_audio).visibility = View.VISIBLE
            itemView.findViewById<LottieAnimationView>(R.id.audio_anim).alpha = 0f
        }

        /**
         * Only hides the mute icon. The volume animation stays under switchAudioAnim's control.
         */
        fun openMic() {
            itemView.findViewById<ImageView>(R.id.link_mic_off_audio).visibility = View.GONE
        }

        private fun adjustMargin() {
            itemView.layoutParams.width = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(20f)) / 3
        }

        /**
         * Hidden when the mic is off or the seat is not flagged as animating. Otherwise the
         * animation becomes visible and is hidden again 3000 ms later. The timer is only scheduled
         * when the view was not already fully visible, so repeated calls during those 3 seconds do
         * not stack extra hides.
         */
        fun switchAudioAnim(item: LinkMicItem) {
            if (item.micSwitch == 0 || !item.isAnimating) {
                itemView.findViewById<LottieAnimationView>(R.id.audio_anim).alpha = 0f
                return
            }

            itemView.findViewById<LottieAnimationView>(R.id.audio_anim).let {
                if (it.alpha != 1f) {
                    it.alpha = 1f
                    itemView.postDelayed(object : Runnable {
                        override fun run() { //延迟三秒退场，防止播放声音中断，音量为0意味着不播放了
                            itemView.findViewById<LottieAnimationView>(R.id.audio_anim).alpha = 0f
                        }
                    }, 3000)
                }
            }
        }

        /**
         * Redraws only the praise counter, its icon and the deferred praise animation, using the
         * same rules as bind. Empty seats are skipped.
         */
        fun praiseUser(item: LinkMicItem) {
            if (!item.isOccupied) {
                return
            }

            itemView.findViewById<LTextView>(R.id.ic_praise).visibility = View.VISIBLE
            itemView.findViewById<LTextView>(R.id.ic_praise).text = if (item.likeNum < 0) {
                "0"
            } else {
                "${item.likeNum}"
            }

            val likeDrawable = if (item.praiseState == 1) {
                praiseDrawable
            } else {
                unpraiseDrawable
            }

            if (item.praiseState == 1 && item.isPraiseAnim) {
                val praiseLottie = itemView.findViewById<LottieAnimationView>(R.id.praise_lottie)
                val treeObserver: ViewTreeObserver = praiseLottie.viewTreeObserver
                treeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        PraiseAnimPlayer.play(itemView.findViewById(R.id.praise_lottie))

                        if (treeObserver.isAlive) {
                            treeObserver.removeOnPreDrawListener(this)
                        } else {
                            praiseLottie.viewTreeObserver.removeOnPreDrawListener(this)
                        }
                        return true
                    }
                })
            }
            likeDrawable.setBounds(0, 0, likeDrawable.minimumWidth, likeDrawable.minimumHeight)
            itemView.findViewById<LTextView>(R.id.ic_praise).setCompoundDrawables(likeDrawable, null, null, null)
        }

    }

    /**
     * Payload keys that notifyItemChanged calls pass and onBindViewHolder matches by equality.
     */
    companion object {
        var OPEN_MIC = "open_mic"
        var CLOSE_MIC = "close_mic"
        var SWITCH_AUDIO_ANIM = "play_audio_anim"
        var PRAISE_USER = "praise_user"
    }

}
