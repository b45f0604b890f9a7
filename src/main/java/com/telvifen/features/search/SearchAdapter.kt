/*
 * Shows user search results in a RecyclerView, one row per user with portrait, name and identity
 * code. setData swaps the whole result set and redraws every row. Each bind sets a tap handler
 * that routes to that user's page through RouterPagerHelper.
 */
package com.telvifen.features.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.upload.RouterPagerHelper
import com.message.presentation.model.response.LUserBean
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils

/**
 * The users a search found. A tap opens the user's page.
 */
class SearchAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val users = mutableListOf<LUserBean>()

    /**
     * The list's elements are copied into users. An empty list clears the results.
     */
    fun setData(list: List<LUserBean>) {
        users.clear()
        users.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return UserVH(LayoutInflater.from(parent.context).inflate(R.layout.item_search_user, parent, false))
    }

    override fun getItemCount(): Int = users.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val user = users[position]
        val itemView = holder.itemView
        FrescoImageBuilder.create().setView(itemView.findViewById<SimpleDraweeView>(R.id.head_photo)).setUri(user.portrait).bind()
        itemView.findViewById<TextView>(R.id.user_name).text = user.userName
        // A null identityCode leaves only the "ID：" prefix, so no code from an earlier row stays
        // on a reused holder.
        itemView.findViewById<TextView>(R.id.ltv_user_Id).text = "ID：${user.identityCode ?: ""}"
        itemView.setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            // The uid is captured at each bind, so a recycled holder opens the user it currently
            // shows.
            RouterPagerHelper.instance.gotoUserPager(context, user.uid)
        }
    }

    private class UserVH(view: View) : RecyclerView.ViewHolder(view)
}
