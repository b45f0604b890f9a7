/*
 * Shows a list of bottle cards in a RecyclerView, each inflated from one card layout and filled
 * from a PickBottleBean. setData replaces the shared list, and the inner holder reads that same
 * list when it binds. Each holder sizes its avatar and sound-wave areas from the screen width
 * once, when it is created. onBindViewHolder then fills the card and wires its clicks, which pass
 * the bound bean and one of the companion action codes to the constructor callback; a tap on the
 * user name instead opens OtherUserHouseActivity directly.
 */
package com.telvifen.features.world

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.features.userhome.OtherUserHouseActivity
import com.message.presentation.model.response.PickBottleBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.LTextView

class WorldAdapter(
    private val viewClickListener: (PickBottleBean, Int) -> Unit
): RecyclerView.Adapter<WorldAdapter.ViewPagerViewHolder>() {

    /**
     * Owned by the adapter and changed only through setData; the holders index into it by adapter
     * position.
     */
    private val bottles = mutableListOf<PickBottleBean>()

    /**
     * Scales the card's inner width (screen width less 40dp) by 319/335; with a 1080 px screen and
     * dp2px(40f) giving 120, (1080 - 120) * 319 / 335 ≈ 914.
     */
    private val avatarHeight =
        (((DensityUtils.getScreenWidth() - DensityUtils.dp2px(40f)) * 319) / 335)

    /**
     * Uses the same inner width scaled by 50/335; with the numbers above, 960 * 50 / 335 ≈ 143.
     */
    private val soundWaveHeight =
        (((DensityUtils.getScreenWidth() - DensityUtils.dp2px(40f)) * 50) / 335)

    private val itemHeight = avatarHeight + DensityUtils.dp2px(182f)

    /**
     * Action codes passed as the second argument to viewClickListener, so the caller can tell
     * which control on the card was tapped.
     */
    companion object {
        const val VOICE_CONTROL_VIEW = 0
        const val PRAISE_VIEW = 1
        const val VOICE_REPLY_VIEW = 2
        const val MESSAGE_VIEW = 3
        const val VOICE_TIP = 4
        const val BOTTLE_REPORT = 5
    }

    /**
     * A null list leaves the adapter empty, and notifyDataSetChanged redraws every visible card.
     */
    fun setData(dataList: List<PickBottleBean>?) {
        bottles.clear()
        dataList?.let {
            bottles.addAll(it)
        }
        this.notifyDataSetChanged()
    }

    /**
     * Has no bounds check, so a position outside the current list throws.
     */
    fun getBottleData(position: Int): PickBottleBean {
        return this.bottles[position]
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewPagerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bottle_card, parent,
            false)
        return ViewPagerViewHolder(view)
    }

    /**
     * 该函数主要用于绑定数据
     */
    override fun onBindViewHolder(holder: ViewPagerViewHolder, position: Int) {
        // Listeners are set again on every bind and replace the old ones. They read
        // holder.bottleBean when tapped, not when set, so a recycled holder reports the bean it
        // currently shows.
        holder.bindView(position)
        holder.itemView.findViewById<TextView>(R.id.tv_report_tv).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            viewClickListener?.let {
                it(holder.bottleBean, BOTTLE_REPORT)
            }
        }
        holder.itemView.findViewById<ImageView>(R.id.btn_play).setOnClickListener{
            StringUtils.throttleClick(it, 300)
            viewClickListener?.let {
                it(holder.bottleBean, VOICE_CONTROL_VIEW)
            }
        }
        holder.itemView.findViewById<FrameLayout>(R.id.praise_flt).setOnClickListener{
            StringUtils.throttleClick(it, 300)
            //点过赞则不再点击
            if(holder.bottleBean.bottle?.like == 0) {
                viewClickListener?.let {
                    it(holder.bottleBean, PRAISE_VIEW)
                }
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tv_voice_reply).setOnClickListener{
            StringUtils.throttleClick(it, 300)
            viewClickListener?.let {
                it(holder.bottleBean, VOICE_REPLY_VIEW)
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tv_voice_desc).setOnClickListener{
            StringUtils.throttleClick(it, 300)
            viewClickListener?.let {
                it(holder.bottleBean, VOICE_TIP)
            }
        }
        holder.itemView.findViewById<ImageView>(R.id.iv_message).setOnClickListener{
            StringUtils.throttleClick(it, 300)
            viewClickListener?.let {
                it(holder.bottleBean, MESSAGE_VIEW)
            }
        }
        holder.itemView.findViewById<LBoldTextView>(R.id.user_name).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            // A missing user or uid is passed on as an empty string.
            OtherUserHouseActivity.Navigator.open(it.context, holder?.bottleBean?.user?.uid?:"")
        }

    }

    override fun getItemCount(): Int {
        return bottles.size
    }

    /**
     * Declared inner so it can read the adapter's bottles list and computed heights.
     */
    inner class ViewPagerViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * Set in bindView; reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var bottleBean: PickBottleBean

        /**
         * Runs once per holder, so these heights are fixed when the view is created and are not
         * recomputed on rebind. Assigning layoutParams back makes the views pick up the new
         * height.
         */
        init {
            val params = itemView.findViewById<RelativeLayout>(R.id.user_avart_rlt).layoutParams
            params.height = avatarHeight
            itemView.findViewById<RelativeLayout>(R.id.user_avart_rlt).layoutParams = params

            val soundParams = itemView.findViewById<LottieAnimationView>(R.id.sound_wave).layoutParams
            soundParams.height = soundWaveHeight
            itemView.findViewById<LottieAnimationView>(R.id.sound_wave).layoutParams = soundParams

        }

        /**
         * 该函数主要用于绑定数据
         */
        fun bindView(position: Int) {
            (itemView.findViewById<RelativeLayout>(R.id.container).layoutParams as RecyclerView.LayoutParams).topMargin = DensityUtils.dp2px(DensityUtils.getScreenHeight() * 0.008f)
            (itemView.findViewById<RelativeLayout>(R.id.container).layoutParams as RecyclerView.LayoutParams).bottomMargin = DensityUtils.dp2px(DensityUtils.getScreenHeight() * 0.008f)
            // Stores the bound item so the click listeners can read it later.
            bottleBean = bottles.get(position)

            // This local shadows the field, but both refer to the same list element.
            val bottleBean = bottles[position]

            itemView.findViewById<LBoldTextView>(R.id.user_name).text = bottleBean.user?.userName

            itemView.findViewById<ImageView>(R.id.user_gender).setImageResource(
                if(bottleBean.user?.isGirl == true) R.drawable.ic_sex_girl else R.drawable.ic_sex_boy
            )

            // Clears the old image first, so a recycled card whose bean has no bgpUrl does not
            // keep the previous card's background.
            itemView.findViewById<SimpleDraweeView>(R.id.sdv_avart_bg).setImageURI(null as String?)
            bottleBean.tips?.bgpUrl?.let {
                FrescoImageBuilder.create()
                    .setUri(it)
                    .setView(itemView.findViewById<SimpleDraweeView>(R.id.sdv_avart_bg))
                    .bind()
            }

            // Cleared for the same reason, since iconUrl may be null.
            itemView.findViewById<SimpleDraweeView>(R.id.sdv_tip).setImageURI(null as String?)
            bottleBean.tips?.iconUrl?.let {
                FrescoImageBuilder.create()
                    .setUri(it)
                    .setView(itemView.findViewById<SimpleDraweeView>(R.id.sdv_tip))
                    .bind()
            }

            // The tint is applied on every bind, whether or not an icon loaded.
            itemView.findViewById<SimpleDraweeView>(R.id.sdv_tip).setColorFilter(Color.parseColor("#FFA96F"))

            // Selected only when isMsgReply is true; null counts as not selected.
            itemView.findViewById<ImageView>(R.id.iv_message)?.apply {
                isSelected = bottleBean.bottle?.isMsgReply == true
            }

            itemView.findViewById<ImageView>(R.id.iv_sex_placeholder).apply {
                isSelected = bottleBean.user?.isGirl == true
            }

            itemView.findViewById<TextView>(R.id.tv_voice_desc).text = bottleBean.bottle?.line

            // A missing user or age counts as -1 and hides both fields. The else branch sets them
            // back to VISIBLE, because a recycled view may still be hidden from an earlier card.
            if((bottleBean.user?.userAge ?: -1) <= 0){
                itemView.findViewById<LTextView>(R.id.user_age).visibility = View.GONE
                itemView.findViewById<LTextView>(R.id.user_constellation).visibility = View.GONE
            } else {
                itemView.findViewById<LTextView>(R.id.user_age).visibility = View.VISIBLE
                itemView.findViewById<LTextView>(R.id.user_constellation).visibility = View.VISIBLE
                itemView.findViewById<LTextView>(R.id.user_age).text = "${bottleBean.user?.age}岁"
                itemView.findViewById<LTextView>(R.id.user_constellation).text =
                    bottleBean.user?.constellation
            }

            itemView.findViewById<LottieAnimationView>(R.id.lav_praise).apply {

                // Jumps straight to the last frame when like is 1 and to the first frame
                // otherwise, without playing the animation.
                progress = if (bottleBean.bottle?.like == 1) 1f else 0f
            }
        }

    }
}
