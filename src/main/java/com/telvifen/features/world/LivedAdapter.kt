/*
 * Shows a list of chat rooms in a RecyclerView and binds each room to one of four card layouts.
 * getItemViewType picks a view type from each room's type and liveType, onCreateViewHolder
 * inflates the matching card, and onBindViewHolder passes the position to that holder's bindView.
 * Three holders extend BaseViewHolder, which fills the shared title, count, host, follow and tag
 * views before the subclass adds its own views. The adapter owns one mutable list that setData
 * replaces, and every holder reads rooms from it by position. Clicks on a room go back to the
 * caller through viewClickListener, while city cards open activities themselves.
 */
package com.telvifen.features.world

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.features.street.city.ContinentDetailActivity
import com.telvifen.features.street.city.ContinentListActivity
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.model.response.GroupCity
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.model.response.LinkMic
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import kotlinx.android.synthetic.main.item_group_chat_card.view.*
import kotlinx.android.synthetic.main.item_live_anchor_card.view.*
import kotlinx.android.synthetic.main.item_live_couple_card.view.*
import kotlinx.android.synthetic.main.item_live_multi_card.view.*

class LivedAdapter(private val viewClickListener: (LChatRoomInfo, Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Both room click handlers pass 0 as the second argument to viewClickListener, so this
    // constant is the code the caller can compare it against.
    companion object {
        const val ENTER_ROOM = 0
    }

    // View type codes shared by getItemViewType and onCreateViewHolder. Only anchorType,
    // coupleType and multiType have their own branch in onCreateViewHolder, so groupChatType (3)
    // falls to its else branch.
    private val anchorType = 1

    private val coupleType = 2
    private val groupChatType = 3
    private val multiType = 4


    // The only backing store for every position-based call; holders read rooms from it at bind
    // time, so it must match what was last given to notifyDataSetChanged.
    private val list: MutableList<LChatRoomInfo> = mutableListOf()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Log.e("LivedAdapter", viewType.toString())
        // Mapping: anchorType gives AnchorViewHolder, coupleType gives CoupleViewHolder, multiType
        // gives GroupChatViewHolder with the city card layout, and every other code, groupChatType
        // included, gives MultiViewHolder.
        return when (viewType) {
            anchorType -> AnchorViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_live_anchor_card, parent, false)
            )
            coupleType -> CoupleViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_live_couple_card, parent, false)
            )
            multiType -> GroupChatViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_group_chat_card, parent, false)
            )
            else -> MultiViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_live_multi_card, parent, false)
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // type == 2 takes precedence over liveType. Otherwise liveType 1 is anchorType, 2 is
        // coupleType, and any other value, null included, is groupChatType, which is bound as a
        // MultiViewHolder.
        return if (list[position].type == 2) {
            multiType
        } else {
            when {
                list[position].liveType == 1 -> anchorType
                list[position].liveType == 2 -> coupleType
                else -> groupChatType
            }
        }
    }

    // Throws IndexOutOfBoundsException if position is outside the current list.
    fun getRoomData(position: Int): LChatRoomInfo {
        return list[position]
    }

    fun isEmptyData(): Boolean {
        return list.isEmpty()
    }

    fun isSingleData(): Boolean {
        return list.size == 1
    }

    // A null list clears the adapter, the same as an empty one. The whole list is replaced and
    // redrawn with a full notifyDataSetChanged, not item diffs.
    fun setData(dataList: List<LChatRoomInfo>?) {
        list.clear()
        if (dataList != null) {
            list.addAll(dataList)
        }
        notifyDataSetChanged()
    }

    // Card height keeps a 355:500 width-to-height ratio across the screen width minus dp2px(20f).
    // The multiplication happens before the integer division to keep precision: if the width is
    // 1080 and dp2px(20f) returns 60, then 1020 * 500 / 355 = 1436.
    private val itemHeight: Int = ((DensityUtils.getScreenWidth() - DensityUtils.dp2px(20f)) * 500 / 355)

    abstract inner class BaseViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        lateinit var chatRoomInfo: LChatRoomInfo
        // Selecting the title is what lets a marquee-ellipsized TextView scroll. Enabling selects
        // it after a 1000 ms delay, and disabling deselects it straight away.
        fun switchTxtMarquee(isEnable: Boolean) {
            val action: () -> Unit = { itemView.tv_title.isSelected = true }
            if (isEnable) {
                itemView.tv_title.postDelayed(action, 1000)
            } else {
                itemView.tv_title.removeCallbacks(Runnable { action })
                itemView.tv_title.isSelected = isEnable
            }
        }

        open fun bindView(position: Int) {
            // The casts need container to be the item root whose parent is the RecyclerView; any
            // other parent's LayoutParams throws ClassCastException. The top and bottom margins
            // are each dp2px of 0.8% of the screen height.
            itemView.container.layoutParams.also { (it as RecyclerView.LayoutParams).topMargin = DensityUtils.dp2px(0.008f * DensityUtils.getScreenHeight()) }
            itemView.container.layoutParams.also { (it as RecyclerView.LayoutParams).bottomMargin = DensityUtils.dp2px(0.008f * DensityUtils.getScreenHeight()) }

            // Subclasses read chatRoomInfo only after calling super.bindView, because this
            // lateinit field is set here and reading it before then throws.
            chatRoomInfo = list[position]
            // The margins above only changed the params object. Assigning it back to layoutParams
            // applies them together with the height and requests a new layout.
            itemView.container.layoutParams.also { (it as RecyclerView.LayoutParams).height = itemHeight }.apply {
                itemView.container.layoutParams = this
            }

            itemView.tv_title.text = chatRoomInfo.title
            itemView.tv_online_num.text = chatRoomInfo.personNum.toString() + "人在线"
            itemView.tv_user_name.text = "房主·" + chatRoomInfo.host?.userName
            // The follow label is shown for any isFollow value except 0.
            itemView.tv_follow.visibility = if (chatRoomInfo.isFollow == 0) View.GONE else View.VISIBLE


            // Both the button and the whole card report the same room with code 0. The lambdas
            // read the chatRoomInfo field when clicked, so a recycled holder reports the room it
            // was last bound to.
            itemView.tv_enter_room.setOnClickListener { view ->
                StringUtils.preventFastClick(view, 300)
                viewClickListener.invoke(chatRoomInfo, 0) }

            itemView.setOnClickListener { view ->
                StringUtils.preventFastClick(view, 300)
                viewClickListener.invoke(chatRoomInfo, 0)
            }

            // All three tags are hidden first so a recycled holder does not keep tags from an
            // earlier room. At most the first three tags are shown, and any more are ignored.
            itemView.tv_tag1.visibility = View.GONE
            itemView.tv_tag2.visibility = View.GONE
            itemView.tv_tag3.visibility = View.GONE

            if (!StringUtils.isEmpty(chatRoomInfo.tags)) {
                itemView.tv_tag1.visibility = View.VISIBLE
                itemView.tv_tag1.text = chatRoomInfo.tags?.get(0)?.name
                if ((chatRoomInfo.tags?.size ?: 0) > 1) {
                    itemView.tv_tag2.visibility = View.VISIBLE
                    itemView.tv_tag2.text = chatRoomInfo.tags?.get(1)?.name
                }
                if ((chatRoomInfo.tags?.size ?: 0) > 2) {
                    itemView.tv_tag3.visibility = View.VISIBLE
                    itemView.tv_tag3.text = chatRoomInfo.tags?.get(2)?.name
                }
            }

        }
    }

    // Does not extend BaseViewHolder, so it has no chatRoomInfo field or title views, and
    // onBindViewHolder needs its own branch for it.
    inner class GroupChatViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bindView(position: Int) {
            // Rounds the card's corners by dp2px(5f) and gives it the same margins and itemHeight
            // as the BaseViewHolder cards, through flt_container instead of container.
            DensityUtils.clipRoundCorner(itemView.flt_container, DensityUtils.dp2px(5f))
            itemView.flt_container.layoutParams.also { (it as RecyclerView.LayoutParams).topMargin = DensityUtils.dp2px(0.008f * DensityUtils.getScreenHeight()) }
            itemView.flt_container.layoutParams.also { (it as RecyclerView.LayoutParams).bottomMargin = DensityUtils.dp2px(0.008f * DensityUtils.getScreenHeight()) }
            itemView.flt_container.layoutParams.also { (it as RecyclerView.LayoutParams).height = itemHeight }.apply {
                itemView.flt_container.layoutParams = this
            }

            val chatRoomInfo = list[position]

            // INVISIBLE keeps each slot's space, so the layout stays the same when fewer than
            // three cities arrive. With a null city list all three slots stay hidden.
            itemView.llt_city_1.visibility = View.INVISIBLE
            itemView.llt_city_2.visibility = View.INVISIBLE
            itemView.llt_city_3.visibility = View.INVISIBLE

            chatRoomInfo.city?.also { cityList ->
                if (cityList.isNotEmpty()) {
                    setCityData(itemView.llt_city_1, itemView.sdv_city_1, itemView.tv_city_1, itemView.tv_intro_1, itemView.tv_enter_city_1, cityList[0])
                }

                if (cityList.size > 1) {
                    setCityData(itemView.llt_city_2, itemView.sdv_city_2, itemView.tv_city_2, itemView.tv_intro_2, itemView.tv_enter_city_2, cityList[1])
                }

                if (cityList.size > 2) {
                    setCityData(itemView.llt_city_3, itemView.sdv_city_3, itemView.tv_city_3, itemView.tv_intro_3, itemView.tv_enter_city_3, cityList[2])
                }
            }

            // A tap anywhere on the card opens the city list. Each shown city's enter button, set
            // in setCityData, opens that city's detail instead.
            itemView.flt_container.setOnClickListener { view ->
                StringUtils.preventFastClick(view, 300)
                ActivityNavigator.launchIntent(view.context, Intent(view.context, ContinentListActivity::class.java))
            }
        }

        /**
         * Makes one slot visible and fills its icon, name and intro. The click listener is set
         * again on each bind, so it always carries the id of the city now shown.
         */
        private fun setCityData(parentView: View, sdvCityView: SimpleDraweeView, tvCity: TextView, tvIntro: TextView, tvEnterCity: TextView, cityBean: GroupCity) {
            parentView.visibility = View.VISIBLE
            FrescoImageBuilder.create().setView(sdvCityView).setUri(cityBean.icon).bind()
            tvCity.text = cityBean.name
            tvIntro.text = cityBean.intro
            tvEnterCity.setOnClickListener { view ->
                StringUtils.preventFastClick(view, 300)
                ContinentDetailActivity.go(view.context, cityBean.id)
            }
        }
    }

    inner class MultiViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun bindView(position: Int) {
            super.bindView(position)

            chatRoomInfo.theme?.url?.also {
                FrescoImageBuilder.create().setView(itemView.sdv_multi_bg_view).setUri(it).bind()
            }

            chatRoomInfo.host?.also {
                FrescoImageBuilder.create().setView(itemView.head_photo_anchor).setUri(it.portrait).bind()
                itemView.tv_user_name_anchor.text = it.userName
                // sex == 2 selects the woman icon, and any other value, null included, selects the
                // man icon.
                var drawable = ContextCompat.getDrawable(itemView.context, if (it.sex == 2) R.drawable.ic_live_woman else R.drawable.ic_live_man)
                // setCompoundDrawables draws with the drawable's current bounds, so the bounds are
                // set first or the icon would not show.
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                itemView.tv_user_name_anchor.setCompoundDrawables(null, null, drawable, null)
            }

            // All five mic slots are reset to a placeholder photo and their default label before
            // filling, so a recycled holder does not show users from an earlier room.
            resetNumView(
                itemView.tv_num_empty_1,
                itemView.tv_num_user_1,
                itemView.head_photo_1,
                itemView.tv_user_name_1,
                itemView.resources.getString(R.string.user_micro_1)
            )
            resetNumView(
                itemView.tv_num_empty_2,
                itemView.tv_num_user_2,
                itemView.head_photo_2,
                itemView.tv_user_name_2,
                itemView.resources.getString(R.string.user_micro_2)
            )
            resetNumView(
                itemView.tv_num_empty_3,
                itemView.tv_num_user_3,
                itemView.head_photo_3,
                itemView.tv_user_name_3,
                itemView.resources.getString(R.string.user_micro_3)
            )
            resetNumView(
                itemView.tv_num_empty_4,
                itemView.tv_num_user_4,
                itemView.head_photo_4,
                itemView.tv_user_name_4,
                itemView.resources.getString(R.string.user_micro_4)
            )
            resetNumView(
                itemView.tv_num_empty_5,
                itemView.tv_num_user_5,
                itemView.head_photo_5,
                itemView.tv_user_name_5,
                itemView.resources.getString(R.string.user_micro_5)
            )

            // Fills slots in linkMic order, up to five. Users past the fifth are not shown, and
            // slots with no user keep the reset state.
            if ((chatRoomInfo.linkMic?.size ?: 0) > 0) {
                setUserViewData(itemView.head_photo_1, itemView.tv_user_name_1, itemView.tv_num_empty_1, itemView.tv_num_user_1, chatRoomInfo.linkMic!![0])
            }

            if ((chatRoomInfo.linkMic?.size ?: 0) > 1) {
                setUserViewData(itemView.head_photo_2, itemView.tv_user_name_2, itemView.tv_num_empty_2, itemView.tv_num_user_2, chatRoomInfo.linkMic!![1])
            }

            if ((chatRoomInfo.linkMic?.size ?: 0) > 2) {
                setUserViewData(itemView.head_photo_3, itemView.tv_user_name_3, itemView.tv_num_empty_3, itemView.tv_num_user_3, chatRoomInfo.linkMic!![2])
            }

            if ((chatRoomInfo.linkMic?.size ?: 0) > 3) {
                setUserViewData(itemView.head_photo_4, itemView.tv_user_name_4, itemView.tv_num_empty_4, itemView.tv_num_user_4, chatRoomInfo.linkMic!![3])
            }

            if ((chatRoomInfo.linkMic?.size ?: 0) > 4) {
                setUserViewData(itemView.head_photo_5, itemView.tv_user_name_5, itemView.tv_num_empty_5, itemView.tv_num_user_5, chatRoomInfo.linkMic!![4])
            }
        }

        /**
         * Puts a slot into its empty state: empty marker shown, user marker hidden, placeholder
         * photo, default label and no gender icon.
         */
        private fun resetNumView(
            tvNumEmpty: TextView,
            tvNumUser: TextView,
            headPhoto: SimpleDraweeView,
            tvUserName: TextView,
            userName: String
        ) {
            tvNumEmpty.visibility = View.VISIBLE
            tvNumUser.visibility = View.GONE
            headPhoto.setActualImageResource(R.drawable.ic_user_place_holder, itemView.context)
            tvUserName.text = userName
            tvUserName.setCompoundDrawables(null, null, null, null)
        }

        /**
         * The reverse of resetNumView: it shows the user's photo, name and gender icon and swaps
         * the empty marker for the user marker. A null user sets a null name and the man icon.
         */
        private fun setUserViewData(
            headPhotoView: SimpleDraweeView,
            userNameView: TextView,
            emptyNumView: TextView,
            userNumView: TextView,
            linkMic: LinkMic
        ) {
            FrescoImageBuilder.create().setView(headPhotoView).setUri(linkMic.user?.portrait).bind()
            userNameView.text = linkMic.user?.userName
            var drawable = ContextCompat.getDrawable(itemView.context, if (linkMic.user?.sex == 2) R.drawable.ic_live_woman else R.drawable.ic_live_man)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            userNameView.setCompoundDrawables(null, null, drawable, null)
            emptyNumView.visibility = View.GONE
            userNumView.visibility = View.VISIBLE
        }
    }

    inner class CoupleViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bindView(position: Int) {
            super.bindView(position)

            chatRoomInfo.theme?.url?.also {
                FrescoImageBuilder.create().setView(itemView.sdv_multi_bg_view).setUri(it).bind()
            }

            // Only the first linkMic entry is shown as the partner. With none, the slot shows the
            // waiting text and a placeholder with no gender icon.
            if ((chatRoomInfo.linkMic?.size ?: 0) > 0) {
                val mic = chatRoomInfo.linkMic?.get(0)
                FrescoImageBuilder.create().setView(itemView.head_photo_couple_user).setUri(mic?.user?.portrait).bind()
                itemView.tv_user_name_couple_user.text = mic?.user?.userName
                var drawable = ContextCompat.getDrawable(itemView.context, if (mic?.user?.sex == 2) R.drawable.ic_live_woman else R.drawable.ic_live_man)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                itemView.tv_user_name_couple_user.setCompoundDrawables(null, null, drawable, null)
            } else {
                itemView.tv_user_name_couple_user.text = itemView.context.resources.getText(R.string.waiting_join)
                itemView.head_photo_couple_user.setActualImageResource(R.drawable.ic_user_place_holder, itemView.context)
                itemView.tv_user_name_couple_user.setCompoundDrawables(null, null, null, null)
            }

            // Host views are written only when host is non-null.
            chatRoomInfo.host?.also {
                FrescoImageBuilder.create().setView(itemView.head_photo_couple_anchor).setUri(it.portrait).bind()
                itemView.tv_user_name_couple_anchor.text = it.userName
                var drawable = ContextCompat.getDrawable(itemView.context, if (it.sex == 2) R.drawable.ic_live_woman else R.drawable.ic_live_man)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                itemView.tv_user_name_couple_anchor.setCompoundDrawables(null, null, drawable, null)
            }

        }
    }

    // Adds only the theme background on top of the shared BaseViewHolder fields.
    inner class AnchorViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bindView(position: Int) {
            super.bindView(position)
            chatRoomInfo.theme?.url?.also {
                FrescoImageBuilder.create().setView(itemView.sdv_anchor_bg_view).setUri(it).bind()
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Two branches are needed because GroupChatViewHolder is not a BaseViewHolder. Any other
        // holder type would be left unbound.
        if (holder is BaseViewHolder) {
            holder.bindView(position)
        } else if (holder is GroupChatViewHolder) {
            holder.bindView(position)
        }
    }


    override fun getItemCount(): Int {
        return list.size
    }
}
