/*
 * Lists media directory names for choosing which images to show, with an ALL_PHOTO row for all
 * images. Names come from setData and from the media store's dirSubject, and any name in blackDir
 * is dropped. Each row takes its cover and count from the session's mediaStore: the whole images
 * list for ALL_PHOTO, and imagesByDir for a named directory. curDir holds the chosen row, which
 * bind colours differently; a tap reports the new choice through itemClick.
 */
package com.telvifen.features.chatroom.panel.media

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.upload.ImageLoader
import com.message.presentation.components.ApiManager
import com.message.presentation.view.LTextView

class MediaDirAdapte(var context: Context, var itemClick: (String) -> Unit, var hideDirClick: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val ALL_PHOTO = "所有图片"
    }

    /**
     * Name of the selected row; bind compares every row against it, so one matching row gets the
     * disabled colour.
     */
    private var curDir = ALL_PHOTO

    private val items = arrayListOf<String>()

    /**
     * Names here are left out both by setData and by dirObserver.
     */
    val blackDir = listOf("temp")

    // Append directories discovered later, skipping blacklisted and already listed ones
    private val dirObserver: (String) -> Unit = dirObserver@{
            if (blackDir.contains(it)) return@dirObserver
            if (!items.contains(it)) {
                items.add(it)
                notifyItemInserted(items.size - 1)
                // Row 0 is the ALL_PHOTO row when setData filled an empty list first; it is
                // redrawn so its cover and count are read again.
                notifyItemChanged(0)
            }
    }

    init {
        ApiManager.userSession.mediaStore().dirSubject.observe(dirObserver)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The session's subject holds the observer only while the list is in a window.
        ApiManager.userSession.mediaStore().dirSubject.observeWhileAttached(recyclerView, dirObserver)
    }

    /**
     * Only the selection goes back to ALL_PHOTO; items stay, and no redraw is requested, so rows
     * show the old highlight until they are bound again.
     */
    fun clear() {
        curDir = ALL_PHOTO
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MediaDirVH(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MediaDirVH) {
            holder.bind(items[position], position,holder)
        }
    }

    /**
     * ALL_PHOTO is added before the directories, so on an empty list it takes position 0. Items
     * are appended, not replaced.
     */
    fun setData(dirs: Set<String>) {
        items.add(ALL_PHOTO)
        dirs.forEach { t ->
            if (!blackDir.contains(t))
                items.add(t)
        }
        notifyDataSetChanged()
    }

    inner class MediaDirVH(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_media_dir, parent, false)) {
        fun bind(nameStr: String, position: Int,holder:MediaDirVH) {
            itemView.findViewById<LTextView>(R.id.dir_name).text = nameStr
            if (curDir == nameStr) {
                itemView.findViewById<LTextView>(R.id.dir_name).setTextColor(itemView.resources.getColor(R.color.color_disable))
            } else {
                itemView.findViewById<LTextView>(R.id.dir_name).setTextColor(itemView.resources.getColor(R.color.title_color))
            }
            if(nameStr== ALL_PHOTO){
                // The all-photos row takes its cover and count from images; with no media,
                // an empty path is passed.
                ImageLoader.loadLocalFile(itemView.findViewById<SimpleDraweeView>(R.id.dir_img),if(ApiManager.userSession.mediaStore().images.size>0){ApiManager.userSession.mediaStore().images[0].filePath}else{""})
                itemView.findViewById<LTextView>(R.id.dir_img_count).text = "共" + ApiManager.userSession.mediaStore().images.size + "张"
            }else{
                ImageLoader.loadLocalFile(itemView.findViewById<SimpleDraweeView>(R.id.dir_img),if (ApiManager.userSession.mediaStore().imagesByDir.containsKey(nameStr)){
                if(ApiManager.userSession.mediaStore().imagesByDir[nameStr]!!.size>0){ApiManager.userSession.mediaStore().imagesByDir[nameStr]!![0].filePath}else{""} }else{""})
                // A name missing from imagesByDir shows a count of 0, matching the empty cover
                // path above.
                itemView.findViewById<LTextView>(R.id.dir_img_count).text = "共" + (ApiManager.userSession.mediaStore().imagesByDir[nameStr]?.size?:0) + "张"
            }
            // hideDirClick runs on every tap, even on the row already chosen; only a different row
            // changes curDir.
            itemView.setOnClickListener {
                hideDirClick()
                if (curDir == nameStr) return@setOnClickListener
                curDir = nameStr
                // A full redraw is used because both the old and the new selected row must change
                // colour.
                notifyDataSetChanged()
                itemClick(curDir)
            }
        }
    }
}
