/*
 * Shows a list of FollowBean users in a RecyclerView, followed by one footer row that reports
 * paging state. Each user row has an invite button, and tapping it marks that row as invited and
 * passes the user's uid as a string to the callback given at construction. Callers load pages with
 * setData, either replacing or appending, and switch the footer with setLoadState using the
 * companion constants. Both calls redraw the whole list. On a GridLayoutManager the footer fills a
 * full row.
 */
package com.telvifen.features.chatroom.invite

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.message.presentation.model.response.FollowBean
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView

class LInviteAdapter(
    var mContext: Context,var callback: (uid: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes: getItemViewType returns FOOTER_TYPE only for the last position, and every
     * other position is a user row.
     */
    private val FOOTER_TYPE = 1
    private val ITEM_TYPE = 0
    private val mDatas: MutableList<FollowBean> = ArrayList()

    /**
     * Starts at LOAD_END, so the footer takes up space but shows nothing until setLoadState
     * changes it.
     */
    private var loadState: Int = LOAD_END

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == FOOTER_TYPE) {
            FooterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_footer,parent,false))
        } else {
            ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_follow,parent,false),callback)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            holder.bind(mDatas[position])
        } else if (holder is FooterViewHolder) {
            holder.bind(loadState, mDatas.size)
        }
    }

    override fun getItemCount(): Int {
        // The extra slot is the footer, so the count is at least 1 even when no users are loaded.
        return mDatas.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 users, itemCount is 4. Position 3 is then the footer, and positions 0 to 2 index
        // mDatas directly.
        return if (position + 1 == itemCount) {
            FOOTER_TYPE
        } else {
            ITEM_TYPE
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // The footer spans the whole row
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Every non-footer row takes a single span.
                    return if (getItemViewType(position) == FOOTER_TYPE) layoutManager.spanCount else 1
                }
            }
        }
    }

    /**
     * When isReset is true the list is replaced, as for a first page or refresh, and an empty
     * items list then leaves only the footer. When false, items are appended after the existing
     * users.
     */
    fun setData(items: List<FollowBean>, isReset: Boolean) {
        if (isReset) {
            mDatas.clear()
        }
        mDatas.addAll(items)
        notifyDataSetChanged()
    }

    fun getData(): List<FollowBean> {
        // Returns the backing list itself, so the caller sees later setData changes.
        return mDatas
    }

    fun setLoadState(loadState: Int) {
        this.loadState = loadState
        // A value other than the three constants leaves the footer views as they were last bound.
        notifyDataSetChanged()
    }

    class ItemViewHolder(itemView: View,var callback: (uid: String) -> Unit) :
        RecyclerView.ViewHolder(itemView) {

        fun bind(bothFollowsBean: FollowBean) {
            FrescoImageBuilder.create().setUri(bothFollowsBean.portrait).setView(itemView.findViewById<SimpleDraweeView>(R.id.head_photo)).bind()
            itemView.findViewById<LTextView>(R.id.user_name).text = bothFollowsBean.userName
            // Only sex == 2 selects the icon; any other value leaves it unselected.
            itemView.findViewById<ImageView>(R.id.iv_sex).isSelected = bothFollowsBean.sex == 2
            // Holders are recycled, so the button is reset on every bind. Otherwise a row marked
            // invited for one user would carry that state to another.
            itemView.findViewById<TextView>(R.id.follow_btn).isSelected = false
            itemView.findViewById<TextView>(R.id.follow_btn).isEnabled = true
            itemView.findViewById<TextView>(R.id.follow_btn).text = "邀请"
            itemView.findViewById<TextView>(R.id.follow_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    StringUtils.preventRepeatedClick(v, 300)
                    // The invited state lives only in the view and is not stored in FollowBean. A
                    // row that scrolls away and is rebound shows the invite state again.
                    itemView.findViewById<TextView>(R.id.follow_btn).isSelected = true
                    itemView.findViewById<TextView>(R.id.follow_btn).isEnabled = false
                    itemView.findViewById<TextView>(R.id.follow_btn).text = "已邀请"
                    callback(bothFollowsBean.uid.toString())
                }
            })
        }
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * dataSize matters only for LOAD_FINISH: the bottom text shows only when at least one user
         * is listed.
         */
        fun bind(loadState: Int, dataSize: Int) {
            if (loadState == LOADING) {
                itemView.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_msg).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_bottom).visibility = View.GONE
            } else if (loadState == LOAD_END) {
                // LOAD_END hides the spinner and message with INVISIBLE, which keeps their space,
                // while LOAD_FINISH uses GONE, which removes it.
                itemView.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(R.id.tv_msg).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(R.id.tv_bottom).visibility = View.GONE
            } else if (loadState == LOAD_FINISH) {
                itemView.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_msg).visibility = View.GONE
                if (dataSize == 0) {
                    itemView.findViewById<TextView>(R.id.tv_bottom).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.tv_bottom).visibility = View.VISIBLE
                }
            }
        }
    }

    companion object {
        val LOADING = 0
        val LOAD_END = 1
        val LOAD_FINISH = 2
    }


}
