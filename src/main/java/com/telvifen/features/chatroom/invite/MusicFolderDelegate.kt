/*
 * Binds music folder rows for a list. Each MusicFolderItemVH fills the title, cover image and
 * track count from a ChatMusicListBean, and colours its text by the bean's isChecked flag. A tap
 * recolours the row and, after a short delay, passes the row's adapter position to itemCallback.
 * That callback is the only way a click leaves this delegate. Every row uses the item_music_folder
 * layout.
 */
package com.telvifen.features.chatroom.invite

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableArrayList
import com.message.presentation.components.db.entities.ChatMusicListBean
import com.message.presentation.util.FrescoImageBuilder

/**
 * Supplies the ListDelegate base with holders and a single row layout over dataList.
 */
class MusicFolderDelegate(
    var context: Context,
    dataList: ObservableArrayList<ChatMusicListBean>,
    itemCallback: Function1<Int, Unit>
) : ListDelegate<ChatMusicListBean>(dataList) {
    var itemCallback: Function1<Int, Unit> = itemCallback
    private var lastClickHolder: MusicFolderDelegate.MusicFolderItemVH? = null

    override fun onCreateVH(
        parent: ViewGroup,
        layoutRes: Int
    ): UnbindableVH<ChatMusicListBean> {
        return MusicFolderItemVH(parent, layoutRes)
    }

    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_music_folder
    }

    override fun onDestroy() {}

    private inner class MusicFolderItemVH
        (parent: ViewGroup, layoutRes: Int) :
        UnbindableVH<ChatMusicListBean>(parent, layoutRes) {
        // Set first in onBind. setItemTxtColor reads it, so it must be assigned before any
        // colouring, or the lateinit access throws.
        private lateinit var itemBean: ChatMusicListBean

        override fun onBind(item: ChatMusicListBean, position: Int, itemsCount: Int) {
            itemBean = item
            val collectName = item.collectName
            if (collectName != null) {
                val folderTitle = itemView.findViewById<TextView>(R.id.tv_music_folder_title)
                folderTitle.text = collectName
            }
            val collectCover = item.collectCover
            if (collectCover != null) {
                // The cover is loaded through FrescoImageBuilder into the poster view only when a
                // cover URI exists.
                FrescoImageBuilder.create()
                    .setView(itemView.findViewById<View>(R.id.sdv_music_poster) as SimpleDraweeView)
                    .setUri(collectCover)
                    .bind()
            }
            val folderTotal = itemView.findViewById<TextView>(R.id.tv_music_folder_total)
            // The total sits between fixed prefix and suffix text. For example, a total of 12
            // shows the prefix, then 12, then the suffix.
            folderTotal.text = "共" + item.total + "首"
            setItemTxtColor(this)
            val rootView = itemView.findViewById<RelativeLayout>(R.id.music_root_view)
            // A click recolours the row from the bean's current isChecked value. It does not
            // change that flag itself.
            rootView.setOnClickListener(View.OnClickListener {
                setItemTxtColor(this@MusicFolderItemVH)
                // The callback fires 300 ms after the click
                itemView.postDelayed((Runnable {
                    // The position is read when the delayed runnable runs, not at click time, so
                    // it is the holder's position after the delay.
                    itemCallback.invoke(getAdapterPosition())
                }), 300L)
            })
        }

        // Checked rows use live_msg_high_light for both the title and the total. Unchecked rows
        // use title_color for the title and title_grey for the total. Colours are resolved through
        // the delegate's context.
        private fun setItemTxtColor(vh: MusicFolderDelegate.MusicFolderItemVH) {
            val colorTitle = if (vh.itemBean.isChecked) R.color.live_msg_high_light else R.color.title_color
            val musicTitle = vh.itemView.findViewById<TextView>(R.id.tv_music_folder_title)
            musicTitle.setTextColor(ContextCompat.getColor(context, colorTitle))
            val colorTotal = if (vh.itemBean.isChecked) colorTitle else R.color.title_grey
            val musicTotal = vh.itemView.findViewById<TextView>(R.id.tv_music_folder_total)
            musicTotal.setTextColor(ContextCompat.getColor(context, colorTotal))
        }
    }
}
