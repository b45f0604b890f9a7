/*
 * Rendering for a list of selected local media as image tiles. Each row loads its file path into
 * an image view, and its delete button emits the item on deleteImageEvent, leaving removal to
 * whoever subscribes. Tapping a row opens a multi-photo preview of every item, starting at the
 * tapped position.
 */
package com.telvifen.features.publish

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableArrayList
import com.telvifen.upload.ImageLoader
import com.message.presentation.components.EventSubject
import com.message.presentation.features.preview.MultiPhotoPreviewActivity
import com.message.presentation.model.beans.MediaInfo
import com.message.presentation.model.beans.XImageBean
import com.message.presentation.util.StringUtils

class PublishImageDelegate(
    var context: Context,
    dataList: ObservableArrayList<MediaInfo>
) : ListDelegate<MediaInfo>(dataList) {

    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_publish_image
    }

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<MediaInfo> {
        return ImageItemVH(parent, layoutRes)
    }

    override fun onDestroy() {
    }

    // 删除图片
    val deleteImageEvent: EventSubject<MediaInfo> = EventSubject()

    private inner class ImageItemVH(parent: ViewGroup, layoutRes: Int) :
        UnbindableVH<MediaInfo>(parent, layoutRes) {

        // Both click listeners are reassigned on every bind, so a recycled view always acts on the
        // item it currently shows.
        override fun onBind(item: MediaInfo, position: Int, itemsCount: Int) {
            ImageLoader.loadLocalFile(itemView.findViewById(R.id.image), item.filePath)
            itemView.findViewById<ImageView>(R.id.delete).setOnClickListener {
                StringUtils.preventDoubleClick(it, 300)
                deleteImageEvent.onNext(item)
            }
            itemView.setOnClickListener {
                StringUtils.preventDoubleClick(it, 300)

                // The preview list is built from dataList at tap time rather than at bind time,
                // and each entry carries the file's width and height.
                val list = ArrayList<XImageBean>()
                dataList.forEach {
                    list.add(XImageBean(it.filePath, it.mediaWidth, it.mediaHeight))
                }
                // The tapped image view is passed along with its position so the preview opens on
                // that photo.
                MultiPhotoPreviewActivity.start(
                    itemView.context,
                    list,
                    itemView.findViewById<SimpleDraweeView>(R.id.image),
                    position,
                    true,
                    false
                )
            }
        }

    }


}
