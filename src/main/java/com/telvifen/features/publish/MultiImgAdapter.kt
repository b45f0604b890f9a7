/*
 * Shows local images in a four-column grid and lets the user pick up to nine of them for
 * publishing. loadData sets a directory filter, clears the list and asks the session media manager
 * to load images. Images then arrive one at a time through imageObserver, which appends only paths
 * not already listed. Selection lives in the shared PublishStore list rather than in the adapter.
 * Taps on a cell's tick change that list, grey out unselected cells at the limit and report the
 * new count through selectSizeChangeEvent, while taps on the cell send every loaded image to
 * previewCallBack.
 */
package com.telvifen.features.publish

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.model.apimodels.PublishStore
import com.telvifen.upload.ImageLoader
import com.message.presentation.components.ApiManager
import com.message.presentation.components.EventSubject
import com.message.presentation.model.beans.MediaInfo
import com.message.presentation.model.beans.XImageBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator

class MultiImgAdapter(var context: Context, var previewCallBack: (ArrayList<XImageBean>, pos: Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * True once the shared selection reaches nine; bind reads it to show the grey cover on
     * unselected cells.
     */
    var isMax = false
    private var mediaItem = ArrayList<MediaInfo>()
    val selectSizeChangeEvent = EventSubject<Int>()

    /**
     * An empty value means no filter, so every incoming image is accepted.
     */
    private var curDir: String = ""
    /**
     * Resets only the filter and leaves mediaItem and its rows as they are.
     */
    fun clear(){
        curDir = ""
    }
    fun onDestroy() {
        selectSizeChangeEvent.onDestroy()
    }

    /**
     * Each accepted image goes at the end and only that row is inserted, so earlier positions stay
     * valid.
     */
    private val imageObserver: (MediaInfo) -> Unit = {
            if (StringUtils.isEmpty(curDir)) {
               if (!isExist(it)){
                   mediaItem.add(it)
                   notifyItemInserted(mediaItem.size - 1)
               }
            } else {
                //判断下新图片的位置是否和传入的一致
                var fileUtils = ApiManager.UserSession.mediaManager().getParentDirName(it.filePath)
                // Keeps the image only when its parent directory name matches the current filter.
                if (ApiManager.UserSession.mediaManager().matchesFilter(fileUtils, curDir)) {
                    if (!isExist(it)) {
                        mediaItem.add(it)
                        notifyItemInserted(mediaItem.size - 1)
                    }
                }
            }
    }

    init {
        ApiManager.UserSession.mediaManager().imageSubject.observe(imageObserver)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The session's subject holds the observer only while the list is in a window.
        ApiManager.UserSession.mediaManager().imageSubject.observeWhileAttached(recyclerView, imageObserver)
    }

    /**
     * Compares file paths one by one across the whole list. An empty path never counts as a match,
     * so such items are always added.
     */
    private fun isExist(it: MediaInfo): Boolean {
        var isExisit = false
        var size = mediaItem.size

        for (i in 0.until(size)) {
            if (!TextUtils.isEmpty(it.filePath) && !TextUtils.isEmpty(mediaItem[i].filePath) && it.filePath!!.equals(
                    mediaItem[i].filePath
                )
            )
                isExisit = true
        }
        return isExisit
    }

    // 每行4个，扣除间距后的边长
    private var mItemSize = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(3f)) / 4

    /**
     * The filter is set before loading so that images arriving during the load are already
     * filtered. The context must be an Activity because of the cast.
     */
    fun loadData(dir: String = "") {
        curDir = dir
        mediaItem.clear()
        notifyDataSetChanged()
        ApiManager.UserSession.mediaManager()
            .loadImages(context as Activity, dir)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MediaVH(parent)
    }

    override fun getItemCount(): Int {
        return mediaItem.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Cells are bound by position, so pos also indexes the preview list built later.
        if (holder is MediaVH) holder.bind(mediaItem[position], position, holder)
    }

    inner class MediaVH(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_multi_media, parent, false)
    ) {


        fun bind(item: MediaInfo, pos: Int, holder: MediaVH) {
            // Tags the row with its file path.
            holder.itemView.setTag(item.filePath)
            var rootView = itemView.findViewById<FrameLayout>(R.id.root_view)
            resizeView(rootView)
            ImageLoader.loadLocalFile(itemView.findViewById<SimpleDraweeView>(R.id.image), item.filePath)
            itemView.findViewById<ImageView>(R.id.media_select).isSelected =
                isSelectImg(item.filePath)
            // A selected cell never shows the cover, even at the limit, so it can still be
            // unselected.
            if (isSelectImg(item.filePath)) {
                itemView.findViewById<View>(R.id.grey_cover).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.grey_cover).visibility =
                    if (isMax) View.VISIBLE else View.GONE // 超过最大显示遮罩
            }
            itemView.setOnClickListener {
                StringUtils.preventRepeatClick(it, 300)
                // The cover's visibility acts as the gate, so covered cells ignore taps.
                if (itemView.findViewById<View>(R.id.grey_cover).visibility == View.VISIBLE) { //有遮罩时不能预览
                    return@setOnClickListener
                }
                gotoPreviewImage(pos)
            }
            itemView.findViewById<ImageView>(R.id.media_select).setOnClickListener {

                StringUtils.preventRepeatClick(it, 300)
                if (itemView.findViewById<View>(R.id.grey_cover).visibility == View.VISIBLE) {
                    //有遮罩时不能点击选择
                    return@setOnClickListener
                }

                // The tick's selected state decides the toggle, so it must match the PublishStore
                // list as set in bind.
                if (itemView.findViewById<ImageView>(R.id.media_select).isSelected) {
                    itemView.findViewById<ImageView>(R.id.media_select).isSelected = false
                    ViewAnimator.playSelectAnim(itemView.findViewById<ImageView>(R.id.media_select))
                    PublishStore.create().mediaSelectArrayList.remove(item)
                } else {
                    itemView.findViewById<ImageView>(R.id.media_select).isSelected = true
                    ViewAnimator.playSelectAnim(itemView.findViewById<ImageView>(R.id.media_select))
                    PublishStore.create().mediaSelectArrayList.add(item)
                }
                //图片达到最大后，隐藏未选中项
                if (PublishStore.create().mediaSelectArrayList.size >= 9) {
                    // At nine or more, every tap refreshes the unselected rows. Dropping back
                    // below nine refreshes them once and clears isMax.
                    isMax = true
                    notifySelectMax()
                } else if (isMax) {
                    isMax = false
                    notifySelectMax()
                }
                // Sends the selection size after the change, for example 9 after the ninth add.
                selectSizeChangeEvent.onNext(
                    PublishStore.create().mediaSelectArrayList.size
                )
            }
        }

        /**
         * Matches by file path rather than by object, so a MediaInfo from an earlier load still
         * counts as selected.
         */
        fun isSelectImg(path: String): Boolean {
            for (item in PublishStore.create().mediaSelectArrayList) {
                if (item.filePath.equals(path)) {
                    return true
                }
            }
            return false
        }

        /**
         * Rebinds only unselected rows, because they are the only ones whose cover depends on
         * isMax.
         */
        private fun notifySelectMax() {
            var count = itemCount
            for (i in 0..(count - 1)) {
                var path = mediaItem[i].filePath
                if (!isSelectImg(path)) {
                    notifyItemChanged(i)
                }
            }
        }

        /**
         * Sets both sides to mItemSize, a quarter of the screen width minus 3dp. It returns early
         * when there are no params or when one side already has that size.
         */
        private fun resizeView(view: View) {
            var params = view.layoutParams
            if (params == null || params.width == mItemSize || params.height == mItemSize) {
                return
            }
            params.width = mItemSize
            params.height = mItemSize
            view.layoutParams = params
        }

        /**
         * Builds the list from every loaded image, not only the selected ones, so pos indexes into
         * the whole grid.
         */
        private fun gotoPreviewImage(pos: Int) {
            var items = ArrayList<XImageBean>()
            mediaItem.forEach {
                items.add(XImageBean(it.filePath, it.mediaWidth, it.mediaHeight))
            }
            previewCallBack.invoke(items, pos)
        }
    }

}
