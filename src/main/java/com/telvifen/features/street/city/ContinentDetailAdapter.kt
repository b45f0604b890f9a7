/*
 * Builds and refreshes a city detail list in a RecyclerView. updateItems rebuilds the whole list
 * from an LCityDetailResult, while setItems patches group data in place and inserts or removes the
 * council section. Each item carries a view type that onCreateViewHolder maps to one of four inner
 * holders, and onBindViewHolder dispatches on the holder class. An item's view type and its class
 * must therefore agree, or the cast at the start of that holder's bind throws. The three
 * constructor lambdas are the only paths back to the host: creating a street, entering the admin
 * group and entering a normal group.
 */
package com.telvifen.features.street.city

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.telvifen.R
import com.telvifen.features.street.StreetIntroActivity
import com.telvifen.features.street.city.items.BaseContinentDetailItem
import com.telvifen.features.street.city.items.CityHeadItem
import com.telvifen.features.street.city.items.ContinentAdminItem
import com.telvifen.features.street.city.items.ContinentGroupItem
import com.telvifen.features.street.city.items.ContinentTitleItem
import com.telvifen.upload.ImageLoader
import com.message.presentation.model.response.LCityDetailResult
import com.message.presentation.model.response.LGroupChatDetail
import com.message.presentation.util.BitmapUtils
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.LTextView

/**
 * 城市Adapter
 */
class ContinentDetailAdapter(
    var context: Context,
    var createStreetCallBack: () -> Unit,
    var enterAdminGroup: (bean: LGroupChatDetail) -> Unit,
    var enterNormalGroup: (view:LBoldTextView,bean: LGroupChatDetail) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Backing list for every row. The index equals the adapter position, so every edit must be
     * followed by the matching notify call.
     */
    private val items = mutableListOf<BaseContinentDetailItem>()


    /**
     * An unknown view type throws instead of producing a blank row, so every item added to items
     * must use one of the four types listed below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // view types: 4097 head, 4098 title, 4099 group, 4100 admin
        return when (viewType) {
            4097 -> {
                CityHeadVH(parent)
            }

            4098 -> {
                CityTitleVH(parent)
            }

            4100 -> {
                CityAdminVH(parent)
            }

            4099 -> {
                CityGroupVH(parent)
            }

            else -> {
                throw IllegalStateException("unknow type viewType = $viewType")
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The type is read from the item itself, so position must lie within 0 until items.size.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * Each holder gets the item at the same position, and the holder argument it receives is
     * itself. A holder of any other class is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CityHeadVH -> holder.bind(items[position], position, holder)
            is CityTitleVH -> holder.bind(items[position], position, holder)
            is CityAdminVH -> holder.bind(items[position], position, holder)
            is CityGroupVH -> holder.bind(items[position], position, holder)
        }
    }

    /**
     * Rebuilds from scratch in a fixed order: the head, then the council title and admin group for
     * an admin or owner, then the cities title and every non-government group. Example: an owner
     * with an admin group and groups [A, B(government), C] gets head, council title, admin, cities
     * title, A, C. That is six rows at positions 0 to 5.
     */
    fun updateItems(cityDetailInfo: LCityDetailResult) {
        items.clear()
        // The head always sits at position 0, and setItems relies on this when it inserts the
        // council section at 1.
        items.add(CityHeadItem(0, 4097).apply {
            this.cityDetail = cityDetailInfo
        })
        if (cityDetailInfo.isAdminOrOwner) {
            items.add(
                ContinentTitleItem(
                    1,
                    4098,
                    title = "议政厅"
                )
            )
            // Without an admin group bean, the council title is shown on its own.
            if (cityDetailInfo.adminGroupBean != null) {
                items.add(
                    ContinentAdminItem(
                        2,
                        4100,
                        cityDetailInfo.adminGroupBean!!
                    )
                )
            }
        }


        // With no groups, neither the cities title nor any group row appears.
        if (!StringUtils.isEmpty(cityDetailInfo.groups)) {
            // Only the owner's title gets the callback, which makes CityTitleVH show the right
            // button wired to createStreetCallBack.
            if (cityDetailInfo.isOwner) {
                items.add(
                    ContinentTitleItem(
                        3,
                        4098,
                        title = "大陆城市",
                        callback = createStreetCallBack
                    )
                )
            } else {
                items.add(
                    ContinentTitleItem(
                        3,
                        4098,
                        title = "大陆城市",
                    )
                )
            }
            // The first argument is groupIndex + 4, taken from the original groups list, so a
            // skipped government group leaves a gap. Skipping index 1 yields 4 and then 6. This
            // number is not the adapter position.
            for (groupIndex in cityDetailInfo.groups!!.indices) {
                val d = cityDetailInfo.groups?.get(groupIndex)
                if (d != null) {
                    if (!d.isCityGovernment) {
                        items.add(
                            ContinentGroupItem(
                                groupIndex + 4,
                                4099,
                                cityDetailInfo.groups!![groupIndex]
                            )
                        )
                    }
                }
            }
        }
        // A full refresh is used because the whole list was replaced, so no finer notification
        // fits.
        notifyDataSetChanged()
    }


    /**
     * Finds the council section by looking for items created with 1 or 2 as their first argument.
     * Either one alone counts as present.
     */
    fun isHasAdminItem(): Boolean {
        for (item in items) {
            // 1: council title item, 2: admin group item
            if (item.type == 1) {
                return true
            }
            if (item.type == 2) {
                return true
            }
        }
        return false
    }

    /**
     * Merges fresh data without rebuilding the list. Rows whose chat group id matches a bean in
     * groups take that bean and are redrawn. Then the council section is added or removed to match
     * the new admin status. Group rows are never added or removed here, and the head row is not
     * rebound.
     */
    fun setItems(cityDetailInfo: LCityDetailResult) {
        val findGroupIndex = mutableListOf<Int>()
        items.forEachIndexed { index, baseContinentDetailItem ->
            when (baseContinentDetailItem) {
                is ContinentGroupItem -> {
                    // The comparison is case-sensitive (ignoreCase false), and a null id on the
                    // row matches only a null id in the list. If several beans share an id, the
                    // last one wins and the index is recorded more than once, so that row is
                    // notified repeatedly.
                    cityDetailInfo.groups?.forEach {
                        if (baseContinentDetailItem.groupBean?.chatGroupId.equals(
                                it.chatGroupId,
                                false
                            )
                        ) {
                            baseContinentDetailItem.groupBean = it
                            findGroupIndex.add(index)
                        }
                    }
                }

                is ContinentAdminItem -> {
                    // The admin row is refreshed from the groups list with the same id match. A
                    // match records its index exactly as for group rows.
                    cityDetailInfo.groups?.forEach {
                        if (baseContinentDetailItem.adminBean?.chatGroupId.equals(it.chatGroupId)) {
                            baseContinentDetailItem.adminBean = it
                            findGroupIndex.add(index)
                        }
                    }
                }
            }
        }
        // These change notifications run before any insert or removal below, so the recorded
        // indices still equal adapter positions.
        findGroupIndex.forEach {
            notifyItemChanged(it)
        }

        // Inserting at 1 and 2 assumes the head is at 0. Example: head, cities title, A becomes
        // head, council title, admin, cities title, A.
        if (cityDetailInfo.isAdminOrOwner && !isHasAdminItem()) {
            items.add(
                1,
                ContinentTitleItem(
                    1,
                    4098,
                    title = "议政厅"
                )
            )
            if (cityDetailInfo.adminGroupBean != null) {
                items.add(
                    2,
                    ContinentAdminItem(
                        2,
                        4100,
                        cityDetailInfo.adminGroupBean!!
                    )
                )
            }

            // The insert at 1 is announced first, then the one at 2 when an admin row was added.
            // This mirrors the two adds above.
            notifyItemInserted(1)
            if (cityDetailInfo.adminGroupBean != null) {
                notifyItemInserted(2)
            }
        } else if (!cityDetailInfo.isAdminOrOwner && isHasAdminItem()) {
            // Each removeAt(1) shifts the next item down to index 1, so a second call, made only
            // when an admin item follows the title, drops the item that was at 2. Each removal is
            // notified at index 1 for the same reason.
            items.removeAt(1)
            notifyItemRemoved(1)
            if (items.getOrNull(1) is ContinentAdminItem) {
                items.removeAt(1)
                notifyItemRemoved(1)
            }
        }
    }

    /**
     * Header row showing a blurred background, the level, an icon, the name, a description and a
     * strip of round avatars: the admin first, then the members.
     */
    inner class CityHeadVH(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_city_detail_head, parent, false)
    ) {
        fun bind(
            data: BaseContinentDetailItem,
            position: Int,
            holder: CityHeadVH
        ) {
            val d = data as CityHeadItem
            // The image is fetched separately from the icon below so it can be blurred. An empty
            // url skips the fetch, leaving the background view with whatever it already shows.
            if (!StringUtils.isEmpty(d.imageUrl)) {
                ImageLoader.fetchImage(d.imageUrl, -1, -1, object : BaseBitmapDataSubscriber() {
                    override fun onNewResultImpl(bitmap: Bitmap?) {
                        // Only a non-null bitmap that is not recycled is blurred, with 120 passed
                        // to fastBlur as given.
                        if (bitmap != null && !bitmap.isRecycled) {
                            val blurImage = BitmapUtils.fastBlur(bitmap, 120)
                            itemView.findViewById<SimpleDraweeView>(R.id.bg_city_head)
                                .setImageBitmap(blurImage)
                        }
                    }

                    // Failures are ignored, so the background keeps its earlier content.
                    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {

                    }

                })
            }

            // Example: a level of 3 shows LV3.
            itemView.findViewById<LTextView>(R.id.tv_continent_level).text = "LV${d.level}"
            // A null imageUrl becomes an empty string before it reaches the builder.
            FrescoImageBuilder.create()
                .setView(itemView.findViewById(R.id.icon_city))
                .setResizeOptions(300, 300)
                .setUri(d.imageUrl ?: "")
                .bind()
            itemView.findViewById<LTextView>(R.id.tv_city_name).text = d.name
            itemView.findViewById<LTextView>(R.id.tv_city_des).text = d.description
            // The strip is cleared first because holders are reused. Without this, avatars from an
            // earlier bind would pile up.
            itemView.findViewById<LinearLayout>(R.id.ll_admin).removeAllViews()
            // The admin avatar always comes first, with a yellow border. This holds even when
            // admin is null, in which case a null uri is passed.
            itemView.findViewById<LinearLayout>(R.id.ll_admin).addView(
                SimpleDraweeView(itemView.context).apply {
                    val roundingParams = RoundingParams.asCircle()
                        .setBorderColor(Color.parseColor("#F8E71C")) // 设置边框颜色
                        .setBorderWidth(DensityUtils.dip2px(1f).toFloat()) // 设置边框宽度
                    hierarchy.roundingParams = roundingParams
                    hierarchy.setPlaceholderImage(itemView.context.resources.getDrawable(R.drawable.img_placeholder))
                    hierarchy.setFailureImage(itemView.context.resources.getDrawable(R.drawable.img_placeholder))
                    // Each avatar is 23dp square. Only member avatars add a 2dp left margin, which
                    // spaces each one from the avatar before it.
                    layoutParams = LinearLayout.LayoutParams(
                        DensityUtils.dip2px(23f), DensityUtils.dip2px(23f)
                    )
                    FrescoImageBuilder.create()
                        .setView(this)
                        .setResizeOptions(200, 200)
                        .setUri(d.admin?.portrait)
                        .bind()
                }
            )
            // Members follow in list order with white borders. A null members list adds no
            // avatars.
            d.members?.forEach {
                itemView.findViewById<LinearLayout>(R.id.ll_admin).addView(
                    SimpleDraweeView(itemView.context).apply {
                        val roundingParams = RoundingParams.asCircle()
                            .setBorderColor(Color.WHITE) // 设置边框颜色
                            .setBorderWidth(DensityUtils.dip2px(1f).toFloat()) // 设置边框宽度
                        hierarchy.roundingParams = roundingParams
                        hierarchy.setPlaceholderImage(itemView.context.resources.getDrawable(R.drawable.img_placeholder))
                        hierarchy.setFailureImage(itemView.context.resources.getDrawable(R.drawable.img_placeholder))
                        layoutParams = LinearLayout.LayoutParams(
                            DensityUtils.dip2px(23f), DensityUtils.dip2px(23f)
                        ).apply {
                            this.leftMargin = DensityUtils.dip2px(2f)
                        }
                        FrescoImageBuilder.create()
                            .setView(this)
                            .setResizeOptions(200, 200)
                            .setUri(it?.portrait)
                            .bind()
                    }
                )
            }
        }
    }

    /**
     * Section title row. The right button appears only for titles that carry a callback.
     */
    inner class CityTitleVH(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_city_title, parent, false)
    ) {
        fun bind(
            data: BaseContinentDetailItem,
            position: Int,
            holder: CityTitleVH
        ) {
            itemView.findViewById<LTextView>(R.id.title).text =
                (data as ContinentTitleItem).title
            // Both branches set visibility because one holder may be reused for titles with and
            // without a callback.
            if (data.callback != null) {
                itemView.findViewById<LTextView>(R.id.right_btn).visibility = View.VISIBLE
                itemView.findViewById<LTextView>(R.id.right_btn).setOnClickListener {
                    // The same throttleClick call with 300 comes before every click handler in
                    // this adapter.
                    StringUtils.throttleClick(
                        it,
                        300
                    )
                    data.callback!!.invoke()
                }
            } else {
                itemView.findViewById<LTextView>(R.id.right_btn).visibility = View.GONE
            }

        }
    }

    /**
     * Council group row showing an icon and the population out of 200. It has an enter button and
     * a row click that opens the group intro.
     */
    inner class CityAdminVH(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_city_admin, parent, false)
    ) {
        fun bind(
            data: BaseContinentDetailItem,
            position: Int,
            holder: CityAdminVH
        ) {
            // adminBean is asserted non-null for the icon, the count and the enter button, so an
            // admin item must carry a bean. Only the row click checks it for null.
            val b = data as ContinentAdminItem
            FrescoImageBuilder.create()
                .setView(itemView.findViewById(R.id.icon))
                .setResizeOptions(300, 300)
                .setUri(b.adminBean!!.icon)
                .bind()
            // Example: a population of 57 shows 57/200.
            itemView.findViewById<LTextView>(R.id.tv_city_des).text =
                "${b.adminBean!!.population}/200"
            itemView.findViewById<LBoldTextView>(R.id.come_in).setOnClickListener {
                StringUtils.throttleClick(it, 300)
                enterAdminGroup.invoke(b.adminBean!!)
            }
            itemView.setOnClickListener {
                StringUtils.throttleClick(it, 300)
                b.adminBean ?: return@setOnClickListener
                // The bean and its id are read at click time, so a bean replaced by setItems is
                // the one used.
                StreetIntroActivity.start(itemView.context, b.adminBean!!.id)
            }
        }
    }

    /**
     * Ordinary city row. The enter button takes one of three looks, checked in order: member, then
     * full, then joinable.
     */
    inner class CityGroupVH(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_city_street_group, parent, false)
    ) {
        fun bind(
            data: BaseContinentDetailItem,
            position: Int,
            holder: CityGroupVH
        ) {
            val b = data as ContinentGroupItem
            FrescoImageBuilder.create()
                .setView(itemView.findViewById(R.id.street_icon))
                .setResizeOptions(300, 300)
                .setUri(b.groupBean?.icon)
                .bind()
            // A null bean shows the text null for the name and null/200 for the count. That is how
            // toString and the string template both render null.
            itemView.findViewById<LTextView>(R.id.tv_street_name).text = b.groupBean?.name.toString()
            itemView.findViewById<LTextView>(R.id.tv_street_member_size).text =
                "${b.groupBean?.population}/200"
            // Membership is checked before fullness, so a member of a full group still gets the
            // grey enter style.
            if (b.groupBean != null && b.groupBean!!.isMember) {
                itemView.findViewById<LBoldTextView>(R.id.street_enter).background =
                    itemView.resources.getDrawable(R.drawable.bg_btn_grey)
                itemView.findViewById<LBoldTextView>(R.id.street_enter).text = "进入城市"
                itemView.findViewById<LBoldTextView>(R.id.street_enter)
                    .setTextColor(itemView.resources.getColor(R.color.title_color))
            } else if (b.groupBean != null && b.groupBean!!.isFull) {
                itemView.findViewById<LBoldTextView>(R.id.street_enter).background =
                    itemView.resources.getDrawable(R.drawable.bg_blue_next)
                itemView.findViewById<LBoldTextView>(R.id.street_enter)
                    .setTextColor(itemView.resources.getColor(R.color.white))
                itemView.findViewById<LBoldTextView>(R.id.street_enter).text = "成员已满"
                // A full group's button is dimmed to 0.6 alpha, and the joinable branch sets it
                // back to 1 because holders are reused.
                itemView.findViewById<LBoldTextView>(R.id.street_enter).alpha = 0.6f
            } else {
                itemView.findViewById<LBoldTextView>(R.id.street_enter).background =
                    itemView.resources.getDrawable(R.drawable.bg_blue_next)
                itemView.findViewById<LBoldTextView>(R.id.street_enter)
                    .setTextColor(itemView.resources.getColor(R.color.white))
                itemView.findViewById<LBoldTextView>(R.id.street_enter).text = "加入城市"
                itemView.findViewById<LBoldTextView>(R.id.street_enter).alpha = 1f
            }
            // The handler passes the button view itself to enterNormalGroup together with the
            // bean.
            itemView.findViewById<LBoldTextView>(R.id.street_enter).setOnClickListener {
                StringUtils.throttleClick(
                    it,
                    300
                )
                b.groupBean ?: return@setOnClickListener
                enterNormalGroup.invoke(itemView.findViewById<LBoldTextView>(R.id.street_enter),
                    b.groupBean!!)
            }
            // Row clicks open the intro screen by the bean's id. A null bean makes both this click
            // and the button click do nothing.
            itemView.setOnClickListener {
                StringUtils.throttleClick(
                    it,
                    300
                )
                b.groupBean ?: return@setOnClickListener
                StreetIntroActivity.start(itemView.context, b.groupBean!!.id)
            }
        }
    }

}
