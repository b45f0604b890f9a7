/*
 * Shows the picture emoji in a grid four cells wide. The adapter and the click listener index the
 * same urls list, so the cell at a position and the value reported for it always match. A recycled
 * view is reused only when it is already a SimpleDraweeView, and each bind sets its image anew.
 */
package com.hyphenate.easeui.widget.emojicon

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import com.facebook.drawee.view.SimpleDraweeView
import com.hyphenate.easeui.R
import com.message.presentation.util.FrescoImageBuilder

/**
 * The picture emoji page: a tap gives the picture's address (a res:/// uri the image loader
 * shows). With showDelete the page also has the delete key, reported as the empty string.
 */
class EaseEmojiPicView(context: Context, showDelete: Boolean, private val onPicClick: (String) -> Unit) :
    GridView(context) {
    /**
     * Gives five entries with showDelete and four without; the empty entry is always last.
     */
    private val urls = PICTURES.map { "res:///$it" } + if (showDelete) listOf("") else emptyList()

    init {
        numColumns = 4
        adapter = object : BaseAdapter() {
            override fun getCount(): Int = urls.size
            override fun getItem(position: Int): Any = urls[position]
            override fun getItemId(position: Int): Long = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // 64 dp in pixels, e.g. 128 at density 2.0; the cells are square.
                val size = (64 * resources.displayMetrics.density).toInt()
                val cell = convertView as? SimpleDraweeView ?: SimpleDraweeView(context).apply {
                    layoutParams = LayoutParams(size, size)
                }
                // The empty entry is the delete key, drawn from a local drawable instead of
                // through the image loader.
                if (urls[position].isEmpty()) {
                    cell.setActualImageResource(R.drawable.ease_emoji_delete)
                } else {
                    FrescoImageBuilder.create().setView(cell).setUri(urls[position]).bind()
                }
                return cell
            }
        }
        setOnItemClickListener { _, _, position, _ -> onPicClick(urls[position]) }
    }

    companion object {
        private val PICTURES = listOf(
            R.drawable.ease_pic_emoji_1, R.drawable.ease_pic_emoji_2,
            R.drawable.ease_pic_emoji_3, R.drawable.ease_pic_emoji_4
        )
    }
}
