/*
 * Shows local images in a grid of square cells, each about a quarter of the screen width, and
 * tracks one selected cell. loadData empties the list and asks the media manager to load a
 * directory. Images then arrive one at a time through imageSubject, which is observed while the
 * RecyclerView is attached, and each is appended unless its path is already listed. A click on an
 * unselected cell moves the selection cover there and passes the item to clickEvent.
 */
package com.telvifen.features.chatroom.panel.media

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.upload.ImageLoader
import com.message.presentation.components.ApiManager
import com.message.presentation.model.beans.MediaInfo
import com.message.presentation.util.dp2px
import com.message.presentation.util.isEmptyText
import com.message.presentation.util.preventDoubleClick
import com.message.presentation.util.screenWidth
import com.message.presentation.view.LTextView

class ImageMediaAdapter(var mContext: Context, var clickEvent: (MediaInfo) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	private var mediaItem = ArrayList<MediaInfo>()
	/**
	 * Holds the previously selected position only so that cell can be redrawn without its cover;
	 * -1 means none.
	 */
	private var dirSelectIndex = -1
	private var lastSelectIndex = -1
	/**
	 * Integer cell size: if the 3 dp come to 9 px on a 1080 px screen, each cell is (1080 - 9) / 4
	 * = 267 px.
	 */
	private var mItemSize = (screenWidth() - dp2px(3f)) / 4

	private var curDir = ""

	private var windowListener: View.OnAttachStateChangeListener? = null

	// Append newly delivered media that belongs to the current directory
	private val imageObserver: (MediaInfo) -> Unit = observer@{
			// An empty curDir applies no directory filter, so every delivered image is accepted.
			if (!isEmptyText(curDir)) {
				if (!ApiManager.UserSession.getMediaManager().matchesFilter(ApiManager.UserSession.getMediaManager().getParentDirName(it.filePath), curDir)) {
					return@observer
				}
			}

			if (!isExist(it)) {
				mediaItem.add(it)
				notifyItemInserted(mediaItem.size - 1)
			}
	}

	/**
	 * Paths are compared with a linear scan, and an item with an empty path never counts as a
	 * duplicate.
	 */
	private fun isExist(mediaInfo: MediaInfo): Boolean {
		var i = 0
		val size = mediaItem.size
		while (i < size) {
			if (!TextUtils.isEmpty(mediaInfo.filePath) && !TextUtils.isEmpty(mediaItem[i].filePath)) {
				if (mediaInfo.filePath == mediaItem[i].filePath) {
					return true
				}
			}
			i++
		}
		return false
	}

	//加载目录
	fun loadData(dir: String = "") {
		curDir = dir
		mediaItem.clear()
		lastSelectIndex = -1
		dirSelectIndex = -1
		notifyDataSetChanged()
		// Results come back through imageObserver rather than a return value, and mContext must be
		// an Activity for this cast.
		ApiManager.UserSession.getMediaManager().loadImages(mContext as Activity, dir)
	}

	override fun getItemCount(): Int {
		return mediaItem.size
	}

	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		super.onAttachedToRecyclerView(recyclerView)
		windowListener = ApiManager.UserSession.getMediaManager().imageSubject.observeWhileAttached(recyclerView, imageObserver)
	}

	override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
		super.onDetachedFromRecyclerView(recyclerView)
		// Both the attach listener and the subscription are removed, so delivery stops once the
		// adapter is detached.
		windowListener?.let { recyclerView.removeOnAttachStateChangeListener(it) }
		ApiManager.UserSession.getMediaManager().imageSubject.unsubscribe(imageObserver)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return MediaViewHolder(parent)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (holder is MediaViewHolder) {
			holder.bind(mediaItem[position], position, holder)
		}
	}

	/**
	 * Resets selection and directory only; the list keeps its items and no redraw is requested.
	 */
	fun clear() {
		lastSelectIndex = -1
		dirSelectIndex = -1
		curDir = ""
	}

	inner class MediaViewHolder constructor(parent: ViewGroup) : RecyclerView.ViewHolder(
			LayoutInflater.from(parent.context).inflate(R.layout.item_media, parent, false))
	{
		fun bind(item: MediaInfo, pos: Int, holder: MediaViewHolder) {
			holder.itemView.setTag(item.filePath)
			resizeView(itemView.findViewById<RelativeLayout>(R.id.media_root_view))
			ImageLoader.loadLocalFile(itemView.findViewById<SimpleDraweeView>(R.id.img), item.filePath)
			// The cover is decided on every bind, so recycled views never keep a stale selection.
			if (pos == lastSelectIndex) {
				itemView.findViewById<LTextView>(R.id.select_cover).setVisibility(View.VISIBLE)
			} else {
				itemView.findViewById<LTextView>(R.id.select_cover).setVisibility(View.GONE)
			}

			itemView.setOnClickListener {
				it.preventDoubleClick(300)
				// Clicking the already selected cell does nothing, so a click cannot clear the
				// selection.
				if (pos != lastSelectIndex) {
					dirSelectIndex = lastSelectIndex
					lastSelectIndex = pos
					notifyItemChanged(dirSelectIndex)
					notifyItemChanged(lastSelectIndex)
					clickEvent(item)
				}
			}
		}

		private fun resizeView(view: View) {
			val layoutParams = view.layoutParams
			if (layoutParams != null) {
				// Layout params are rewritten only when neither dimension already equals
				// mItemSize.
				if (layoutParams.width != mItemSize && layoutParams.height != mItemSize) {
					layoutParams.width = mItemSize
					layoutParams.height = mItemSize
					view.setLayoutParams(layoutParams)
				}
			}
		}
	}
}
