/*
 * Binds numbered song rows. Each holder shows a one-based sort number plus the song name and
 * author from a MusicBean, and colours its three text views by the bean's isChecked flag. A tap on
 * the whole row calls clickEvent at once with the position the row was bound with. All rows share
 * the item_music_list layout, and the delegate keeps no selection state of its own.
 */
package com.telvifen.features.chatroom.invite

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableArrayList
import com.message.presentation.components.db.entities.MusicBean

class MusicListDelegate(
    var mContext: Context,
    dataList: ObservableArrayList<MusicBean>,
    clickEvent: Function1<Int, Unit>
) : ListDelegate<MusicBean>(dataList) {
    var clickEvent: Function1<Int, Unit> = clickEvent

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<MusicBean> {
        return MusicFolderItemVH(parent, layoutRes)
    }

    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_music_list
    }

    override fun onDestroy() {

    }

    private inner class MusicFolderItemVH
        (parent: ViewGroup, layoutRes: Int) :
        UnbindableVH<MusicBean>(parent, layoutRes) {
        private lateinit var itemBean: MusicBean

        override fun onBind(bean: MusicBean, position: Int, itemsCount: Int) {
            // itemBean must be assigned before setItemTxtColor runs, because that method reads its
            // isChecked flag.
            itemBean = bean
            setItemTxtColor(this)
            val txtSortNum = itemView.findViewById<TextView>(R.id.tv_sort_num)
            // The display number is one-based: position 0 shows 1, and position 9 shows 10.
            txtSortNum.text = (position + 1).toString()
            val musicName = bean.name
            // The name and author are written only when they are non-null.
            if (musicName != null) {
                val txtMusicName = itemView.findViewById<TextView>(R.id.tv_music_item_title)
                txtMusicName.text = musicName
            }
            val musicAuth = bean.author
            if (musicAuth != null) {
                val txtMusicAuthor = itemView.findViewById<TextView>(R.id.tv_music_item_author)
                txtMusicAuthor.text = musicAuth
            }

            itemView.setOnClickListener(View.OnClickListener {
                // position is captured at bind time, so the callback receives the index this row
                // had when it was last bound.
                clickEvent.invoke(position)
            })
        }

        // Checked rows colour the title, author and sort number with live_msg_high_light.
        // Unchecked rows use title_color for the title, while the author and number share
        // title_grey.
        private fun setItemTxtColor(vh: MusicListDelegate.MusicFolderItemVH) {
            val colorTitle = if (vh.itemBean.isChecked) R.color.live_msg_high_light else R.color.title_color
            val txtMusicTitle = vh.itemView.findViewById<TextView>(R.id.tv_music_item_title)
            txtMusicTitle.setTextColor(ContextCompat.getColor(mContext, colorTitle))
            val colorAuthor = if (vh.itemBean.isChecked) colorTitle else R.color.title_grey
            val txtMusicAuthor = vh.itemView.findViewById<TextView>(R.id.tv_music_item_author)
            txtMusicAuthor.setTextColor(ContextCompat.getColor(mContext, colorAuthor))
            val txtSortNum = vh.itemView.findViewById<TextView>(R.id.tv_sort_num)
            txtSortNum.setTextColor(ContextCompat.getColor(mContext, colorAuthor))
        }
    }
}
