/*
 * Shows local videos as a four-column grid of square thumbnails with duration labels, filled bit
 * by bit from the shared media loader's video subject. loadData empties the list and asks the
 * loader to scan. Each MediaInfo the subject then emits passes through videoObserver, which drops
 * repeats by file path and appends the rest. MediaVH binds each entry and hands taps to the
 * clickEvent callback given at construction.
 */
package com.telvifen.features.publish

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.upload.FormatUtils
import com.telvifen.upload.ImageLoader
import com.message.presentation.components.ApiManager
import com.message.presentation.model.beans.MediaInfo
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView

class VideoMediaAdapter(var mContext: Context, var clickEvent: (view: View, mediaInfo: MediaInfo) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Entries in arrival order, where list index equals adapter position; only videoObserver adds
     * to it and only loadData empties it.
     */
    private var mediaItem = ArrayList<MediaInfo>()

    // Square cell size for four columns across the screen width
    private var mItemSize = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(3f)) / 4

    /**
     * Appends each emitted MediaInfo unless isExist finds the same file path, then notifies just
     * the new last index so rows already bound are left in place.
     */
    private val videoObserver: (MediaInfo) -> Unit = {
                if (!isExist(it)) {
                    mediaItem.add(it)
                    Log.i("debug_video", "222")
                    notifyItemInserted(mediaItem.size - 1)
                }
    }

    init {
        ApiManager.mediaLoader()
            .videoSubject.observe(videoObserver)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The shared loader's subject holds the observer only while the list is in a window.
        ApiManager.mediaLoader().videoSubject.observeWhileAttached(recyclerView, videoObserver)
    }

    /**
     * Linear scan comparing file paths; a null or empty path on either side never matches, so
     * videos without a path are always appended, even again.
     */
    private fun isExist(info: MediaInfo): Boolean {
        var isExist = false;
        for (i: Int in 0 until mediaItem.size) {
            if (!TextUtils.isEmpty(info.filePath) && !TextUtils.isEmpty(mediaItem.get(i).filePath)) {
                if (info.filePath == mediaItem.get(i).filePath) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Empties the grid before a new scan so the loader's rows are appended to an empty list;
     * mContext must be an Activity or the cast throws.
     */
    fun loadData() {
        mediaItem.clear()
        notifyDataSetChanged()
        ApiManager.mediaLoader().loadVideos(mContext as Activity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MediaVH(
            parent
        )
    }

    override fun getItemCount(): Int {
        return mediaItem.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MediaVH) {
            holder.bind(mediaItem[position], position, holder)
        }
    }

    inner class MediaVH(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false)
        ) {

        fun bind(item: MediaInfo, pos: Int, holder: MediaVH) {
            holder.itemView.tag = item.filePath
            var mediaRoot = itemView.findViewById<RelativeLayout>(R.id.media_root_view)
            resizeView(mediaRoot)
            ImageLoader.loadLocalFile(itemView.findViewById<SimpleDraweeView>(R.id.img), item.filePath)
            FormatUtils.setDurationText(itemView.findViewById<LTextView>(R.id.video_duration), item.duration)
            // The listener is replaced on every bind so a recycled row reports the item it shows
            // now.
            itemView.setOnClickListener {
                StringUtils.preventRepeatedClick(it, 300)
                clickEvent.invoke(it, item);
            }
        }

        /**
         * Makes the root a square of mItemSize, for example a 1080-pixel screen with 9 pixels for
         * 3dp gives (1080 - 9) / 4 = 267; views with null layout params are left alone, and the
         * params are written back only when neither side already equals that size.
         */
        private fun resizeView(view: View) {
            var layoutParams = view.layoutParams
            if (layoutParams != null && layoutParams.width != mItemSize && layoutParams.height != mItemSize) {
                layoutParams.width = mItemSize
                layoutParams.height = mItemSize
                view.layoutParams = layoutParams
            }
        }
    }
}
