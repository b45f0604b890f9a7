package com.telvifen.features.home

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.message.presentation.model.response.LCurActBean

/**
 * The pages of the home banner, one per online activity; a page's item is the address of the
 * activity's page.
 */
class OnlineActAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val banners = mutableListOf<LCurActBean>()

    fun setData(list: List<LCurActBean>) {
        banners.clear()
        banners.addAll(list)
        notifyDataSetChanged()
    }

    /** The page address at position, or null outside the list. */
    fun getItem(position: Int): String? = banners.getOrNull(position)?.url

    override fun getItemCount() = banners.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val page = ImageView(parent.context)
        page.layoutParams = RecyclerView.LayoutParams(parent.width, ViewGroup.LayoutParams.MATCH_PARENT)
        page.scaleType = ImageView.ScaleType.CENTER_CROP
        page.setImageResource(R.drawable.bg_banner)
        return object : RecyclerView.ViewHolder(page) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.contentDescription = banners[position].url
    }
}
