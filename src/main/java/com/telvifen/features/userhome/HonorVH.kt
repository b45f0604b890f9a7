/*
 * Shows a user's honors as a row of tiles inside a RecyclerView row inflated from item_honor_list.
 * bind empties the ll_honors container and refills it from item.honors, and createHonorBeanView
 * builds each tile in code as an icon above a name. Tiles get a click handler only when the row's
 * uid is the logged-in user's. That handler opens HonorDetailActivity with the honor and the
 * holder's reviewId.
 */
package com.telvifen.features.userhome

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.Honor
import com.message.presentation.util.AppConstants
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView

class HonorVH(parent: ViewGroup,var reviewId:String?) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_honor_list, parent, false)) {


    fun bind(item: BaseUserHomeItem, position: Int, holder: HonorVH) {
        if (item.uid == ApiManager.getUid()) {
            itemView.findViewById<LTextView>(R.id.honor_title).text = "勋章墙"
        } else {
            itemView.findViewById<LTextView>(R.id.honor_title).text = "勋章墙"
        }

        // The holder is reused for other rows, so the old tiles must go first or they would pile
        // up on each bind.
        itemView.findViewById<LinearLayout>(R.id.ll_honors).removeAllViews()
        item.honors?.forEach {
            // An honor is kept if it is activated, or if its name is not in userTitles. For
            // example, an inactive honor whose name is in userTitles is skipped, while an inactive
            // one not in that list is still shown.
            if (it.isActivate || !AppConstants.userTitles.contains(it.name)) {//或者没有称号
                itemView.findViewById<LinearLayout>(R.id.ll_honors).addView(createHonorBeanView(item.uid, it))
            }
        }

    }

    fun createHonorBeanView(uid: String, honor: Honor): LinearLayout {
        // Each tile is one fifth of the screen width, so five tiles span the screen; on a 1080 px
        // wide screen each tile is 216 px.
        var size = DensityUtils.screenWidth() / 5

        val honorLinearLayout = LinearLayout(
            itemView.context
        )
        val linearLayoutParams = LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.MATCH_PARENT)
        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
        honorLinearLayout.layoutParams = linearLayoutParams
        honorLinearLayout.orientation = LinearLayout.VERTICAL
        honorLinearLayout.gravity = Gravity.CENTER_HORIZONTAL

        // The icon is a fixed 65 dp square, centred in its tile.
        val image = SimpleDraweeView(itemView.context)
        var w = DensityUtils.dp2px(65f)
        var h = DensityUtils.dp2px(65f)
        val linearLayoutParams2 = LinearLayout.LayoutParams(w, h)
        linearLayoutParams2.gravity = Gravity.CENTER_HORIZONTAL
        image.layoutParams = linearLayoutParams2

        // The image is decoded at a size of up to 400 by 400, whatever its 65 dp display size. A
        // null levelInfo throws at the !! here, so every honor that passes the filter must carry
        // one.
        FrescoImageBuilder
            .create()
            .setView(image)
            .setResizeOptions2(400, 400)
            .setUri(honor.levelInfo!!.levelIcon)
            .bind()

        honorLinearLayout.addView(image)

        val honorName = TextView(itemView.context)
        // The name label wraps its text and sits 5 dp below the icon.
        val linearLayoutParams3 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        honorName.gravity = Gravity.CENTER_HORIZONTAL
        linearLayoutParams3.topMargin = DensityUtils.dp2px(5f)
        honorName.setTextColor(itemView.context.resources.getColor(R.color.title_color))
        honorName.textSize = 12f
        honorName.layoutParams = linearLayoutParams3

        honorName.text = honor.name

        honorLinearLayout.addView(honorName)

        // Only the owner's own honors are clickable; a null reviewId is passed on as an empty
        // string.
        if (uid == ApiManager.getUid()) {
            honorLinearLayout.setOnClickListener {
                StringUtils.animateClick(it,300)
                HonorDetailActivity.go(itemView.context, honor,reviewId?:"")
            }
        }

        return honorLinearLayout

    }


}
