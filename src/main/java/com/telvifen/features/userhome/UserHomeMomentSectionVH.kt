/*
 * Shows one user's moments feed inside a user-home list row, using a nested vertical RecyclerView.
 * Each bind records the uid, builds a fresh adapter for it, then picks a path. The signed-in
 * user's own feed loads straight away. Another user's feed first passes a privacy check, and if
 * that fails, no_privacy shows a message instead. Loaded pages reach the adapter through
 * loadFeedByUid, which keeps the page counter curPage. scrollBottom asks it for the next page, so
 * it relies on a first load having set the counter.
 */
package com.telvifen.features.userhome

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.telvifen.R
import com.telvifen.model.apimodels.FeedApiStore
import com.telvifen.upload.RecyclerViewUtils
import com.telvifen.views.EmptyLoadingView
import com.telvifen.views.LLinearLayoutManager
import com.message.presentation.components.UserSession
import com.message.presentation.model.apistore.ConfigStore
import com.message.presentation.util.DensityUtils

class UserHomeMomentSectionVH : RecyclerView.ViewHolder {

    /**
     * Kept from the constructor and handed to the adapter; the row layout itself is inflated with
     * the parent's context.
     */
    var context: Context
    private var momentAdapter: UserHomeMomentSectionAdapter? = null
    private var uid: String = ""
    /**
     * Every first load resets this to 0 and bumps it to 1, so the starting value of 1 is never
     * sent.
     */
    private var curPage = 1

    constructor(context: Context, parent: ViewGroup) : super(
        LayoutInflater.from(parent.getContext()).inflate(
            R.layout.item_user_home_moment,
            parent,
            false
        )
    ) {
        this.context = context
    }

    /**
     * Calls initView before bindAction so momentAdapter already exists when the feed callback
     * hands it data.
     */
    fun bind(item: BaseUserHomeItem, position: Int, holder: UserHomeMomentSectionVH) {
        this.uid = item.uid
        initView()
        loadData()
        bindAction()
    }

    private fun bindAction() {
        // The signed-in user's own feed skips the privacy check.
        if (uid == UserSession.uid) {
            itemView.findViewById<TextView>(R.id.no_privacy).visibility = View.GONE
            itemView.findViewById<EmptyLoadingView>(R.id.empty_holder).visibility = View.VISIBLE
            itemView.findViewById<EmptyLoadingView>(R.id.empty_holder)
                .setViewState(8)
            loadFeedByUid(true)
        } else {
            // Both placeholders get the screen height minus 531 dp. For example, a 2000 px screen
            // at 3x density gives 2000 - 1593 = 407 px.
            itemView.findViewById<EmptyLoadingView>(R.id.empty_holder).layoutParams.height =
                DensityUtils.getScreenHeight() - DensityUtils.dp2px(531f)
            itemView.findViewById<TextView>(R.id.no_privacy).layoutParams.height =
                DensityUtils.getScreenHeight() - DensityUtils.dp2px(531f)
            itemView.findViewById<EmptyLoadingView>(R.id.empty_holder).visibility = View.VISIBLE
            itemView.findViewById<EmptyLoadingView>(R.id.empty_holder)
                .setViewState(8)
            // The callback either loads page 1 or shows the returned message with the empty holder
            // and list hidden.
            ConfigStore.create().validTargetUidFeedPrivacy(uid) { feedPrivacy, message ->
                if (feedPrivacy) {
                    loadFeedByUid(true)
                } else {
                    itemView.findViewById<EmptyLoadingView>(R.id.empty_holder)
                        .setViewState(8)
                    itemView.findViewById<EmptyLoadingView>(R.id.empty_holder).visibility =
                        View.GONE
                    itemView.findViewById<TextView>(R.id.no_privacy).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.no_privacy).text = message
                    itemView.findViewById<RecyclerView>(R.id.recycle_view).visibility = View.GONE
                }
            }
        }
    }

    private fun loadData() {
    }

    /**
     * With reset true, curPage goes 0 then 1, so page 1 is requested; with false it moves one page
     * on. The flag is also passed to the adapter. Example: the first load requests page 1, and two
     * scrollBottom calls then request pages 2 and 3.
     */
    private fun loadFeedByUid(reset: Boolean) {
        if (reset) {
            curPage = 0
        }
        curPage++
        FeedApiStore.create().loadUserFeedByUid(uid, curPage) {
            // Own feed always goes to the adapter, even when empty. Another user's null or empty
            // first page shows empty state 2 instead.
            if (UserSession.uid == uid) {
                itemView.findViewById<EmptyLoadingView>(R.id.empty_holder)
                    .setViewState(8)
                itemView.findViewById<EmptyLoadingView>(R.id.empty_holder).visibility = View.GONE
                itemView.findViewById<RecyclerView>(R.id.recycle_view).visibility = RecyclerView.VISIBLE
                momentAdapter?.setFeedDataForMySelf(it, reset)
            } else {
                // For another user, an empty later page is ignored so the rows already shown stay;
                // only an empty first page switches to empty state 2.
                if (it.isNullOrEmpty()) {
                    if (!reset) return@loadUserFeedByUid
                    itemView.findViewById<RecyclerView>(R.id.recycle_view).visibility = View.GONE
                    itemView.findViewById<EmptyLoadingView>(R.id.empty_holder).visibility = View.VISIBLE
                    itemView.findViewById<EmptyLoadingView>(R.id.empty_holder)
                        .setViewState(2)
                } else {
                    itemView.findViewById<EmptyLoadingView>(R.id.empty_holder)
                        .setViewState(8)
                    itemView.findViewById<EmptyLoadingView>(R.id.empty_holder).visibility =
                        View.GONE
                    itemView.findViewById<RecyclerView>(R.id.recycle_view).visibility = View.VISIBLE
                    momentAdapter?.setFeedDataForOtherUser(it, reset)
                }
            }
        }
    }

    private fun initView() {
        // A new adapter on each bind, so a recycled holder no longer shows the rows of the
        // previously bound uid.
        momentAdapter = UserHomeMomentSectionAdapter(mContext = context, uid = uid)
        itemView.findViewById<RecyclerView>(R.id.recycle_view).adapter = momentAdapter
        // Change animations are switched off on the animator from RecyclerViewUtils; the cast
        // requires it to be a SimpleItemAnimator.
        itemView.findViewById<RecyclerView>(R.id.recycle_view).itemAnimator =
            RecyclerViewUtils.createItemAnimator()
        (itemView.findViewById<RecyclerView>(R.id.recycle_view).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        itemView.findViewById<RecyclerView>(R.id.recycle_view).layoutManager =
            LLinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
    }

    /**
     * Requests the page after curPage, relying on bind having already run a first load.
     */
    fun scrollBottom() {
        loadFeedByUid(false)
    }
}
