/*
 * Shows a full-screen pager of images passed in by intent, where each page has a toggle that adds
 * or removes that image from a selection, with a horizontal strip below showing the chosen media.
 * start() packs the image list, the starting index and an optional Messenger into the intent, and
 * startInit reads them back and calls setUpViews to wire the pager and the strip. Page toggles go
 * through selectMedia and cancelSelectMedia, which update both the strip adapter and
 * publishStore's mediaSelectArrayList and then refresh the add button. Pressing the add button
 * sends a Message, and the Handler built in start() turns it into ResultCallback.onResult on the
 * main thread.
 */
package com.telvifen.features.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Animatable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.telvifen.R
import com.telvifen.model.apimodels.PublishStore
import com.telvifen.upload.RecyclerViewUtils
import com.telvifen.views.LLinearLayoutManager
import com.message.presentation.base.BaseActivity
import com.message.presentation.model.beans.MediaInfo
import com.message.presentation.model.beans.XImageBean
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView
import com.message.presentation.view.toast.ToastUtils

class MultiChooseImgPreviewActivity : BaseActivity() {
    /**
     * Holds all pages' data; it is created in setUpViews and read only through the pager.
     */
    private var imagePagerAdapter: ImagePagerAdapter? = null
    /**
     * Bottom strip adapter; its click callback moves the pager to the tapped item's image.
     */
    private var selectedImgAdapter: ImgSelectedAdapter? = null
    /**
     * Store whose mediaSelectArrayList is the selection list that selectMedia, cancelSelectMedia
     * and refreshAddImgBtn change and count.
     */
    private var publishStore: PublishStore = PublishStore.create()

    override fun startInit() {
        StatusBarUtils.setTranslucentStatus(window)
        // Both extras are written by start() under the same keys, and the position defaults to 0
        // when absent.
        val images = intent.getParcelableArrayListExtra<XImageBean>(EXTRA_IMAGES)
        val position = intent.getIntExtra(EXTRA_POSITION, 0)
        // When StringUtils.isEmpty rejects the list, the activity finishes before any view is
        // wired, so setUpViews never sees it.
        if (StringUtils.isEmpty(images)) {
            ToastUtils.makeText("初始化失败").show()
            finish()
            return
        }
        setUpViews(images, position)
        findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            onBackPressed()
        }
        // Notifies the caller through the passed Messenger, then closes the preview
        findViewById<LTextView>(R.id.tv_add_img).setOnClickListener { view ->
            StringUtils.preventDoubleClick(view, 300)
            val messenger = intent.getParcelableExtra<Messenger>("ext_messenger")
            if (messenger != null) {
                val message = Message.obtain()
                // arg1 is set, but the Handler in start() calls onResult for any message without
                // reading it.
                message.arg1 = 1
                try {
                    messenger.send(message)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
            // After this, the activity's intent no longer carries the messenger.
            intent.removeExtra("ext_messenger")
            finish()
        }
    }



    override fun getLayoutId(): Int {
        return R.layout.activity_choose_img_preview
    }

    /**
     * 初始化ViewPage和下方列表
     *
     * @param images
     * @param position
     */
    private fun setUpViews(images: List<XImageBean>, position: Int) {
        // pagers
        imagePagerAdapter = ImagePagerAdapter(this)
        imagePagerAdapter!!.replaceImages(images)
        findViewById<ViewPager>(R.id.view_pager).adapter = imagePagerAdapter
        // The adapter is set first, so the pager already has a page count when the starting index
        // is applied.
        findViewById<ViewPager>(R.id.view_pager).currentItem = position

        // The listener is added after the starting page is set, so it gets no callback for that
        // page, and loadData below handles the start instead.
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Highlights the matching strip entry when the shown image is in the store list from
            // PublishStore.create(); otherwise it clears the highlight.
            override fun onPageSelected(position: Int) {
                if (isImgSelect(images[position].imgUrl, PublishStore.create().mediaSelectArrayList)) {
                    selectedImgAdapter?.selectImg(images[position].imgUrl)
                } else {
                    selectedImgAdapter?.clearSelect()
                }
            }
        })

        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = LLinearLayoutManager(this, OrientationHelper.HORIZONTAL, false)
        // Change animations are turned off below so that selection updates redraw in place, and
        // the cast requires createItemAnimator to return a SimpleItemAnimator.
        findViewById<RecyclerView>(R.id.recycle_view).itemAnimator = RecyclerViewUtils.createItemAnimator()
        (findViewById<RecyclerView>(R.id.recycle_view).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        selectedImgAdapter = ImgSelectedAdapter(this) { mediaInfo: MediaInfo, pos: Int ->
            val imgIndex = findImgPathIndexInAllImg(mediaInfo.filePath, images)
            // The strip entry's filePath is matched against each page's imgUrl, so -1 means no
            // page shows that file, and only a toast follows.
            if(imgIndex == -1) {
                ToastUtils.makeText("该图片不在当前目录中").show()
            } else {
                findViewById<ViewPager>(R.id.view_pager).currentItem = imgIndex
                selectedImgAdapter?.selectImg(pos)
            }

        }
        findViewById<RecyclerView>(R.id.recycle_view).adapter = selectedImgAdapter
        // Passes the starting page's url so the strip can mark it at launch.
        selectedImgAdapter!!.loadData(images[position].imgUrl)
        refreshAddImgBtn()
    }

    /**
     * Shows the strip and puts the selection count in the button label, so 3 entries give "添加(3)";
     * with none, the strip is hidden and the label is left as it was.
     */
    fun refreshAddImgBtn() {
        if (publishStore.mediaSelectArrayList.size > 0) {
            findViewById<LinearLayout>(R.id.ll_selected_imgs).visibility = View.VISIBLE
            findViewById<LTextView>(R.id.tv_add_img).text =
                "添加(${publishStore.mediaSelectArrayList.size})"
        } else {
            findViewById<LinearLayout>(R.id.ll_selected_imgs).visibility = View.GONE
        }
    }

    /**
     * Returns the first index whose imgUrl equals the path, or -1; for urls [x, y, z] and path y
     * it returns 1.
     */
    fun findImgPathIndexInAllImg(imgPath: String, images: List<XImageBean>) : Int {
        images.forEachIndexed { index, imageBean ->
            if(imageBean.imgUrl == imgPath) return index
        }
        return -1
    }

    /**
     * This works because selectMedia stores each image's imgUrl as filePath; it returns true on
     * the first match.
     */
    fun isImgSelect(imgPath: String, images: List<MediaInfo>) : Boolean {
        images.forEach {
            if(it.filePath == imgPath) return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    /**
     * Finishes without sending to the messenger, so the caller's ResultCallback is not run.
     */
    override fun onBackPressed() {
        finish()
    }


    fun cancelSelectMedia(img: XImageBean) {
        selectedImgAdapter?.removeImg(img.imgUrl)
        // The loop does not stop at a match, so deleteIndex ends on the last match: for paths [a,
        // b, a], removing a deletes index 2 and leaves [a, b].
        var deleteIndex = -1
        publishStore.mediaSelectArrayList.forEachIndexed { index, mediaInfo ->
            if (img.imgUrl == mediaInfo.filePath) {
                deleteIndex = index
            }
        }
        // The strip entry was already removed above, but the label is refreshed only when the
        // store held the path.
        if(deleteIndex != -1) {
            publishStore.mediaSelectArrayList.removeAt(deleteIndex)
            refreshAddImgBtn()
        }

    }

    /**
     * The MediaInfo copies the image's url and size, and it is appended to both the strip and the
     * store without checking for an entry with the same path.
     */
    fun selectMedia(img: XImageBean) {
        val mediaInfo = MediaInfo().apply {
            filePath = img.imgUrl
            mediaHeight = img.imgHeight
            mediaWidth = img.imgWidth
        }
        selectedImgAdapter?.addImg(mediaInfo)
        publishStore.mediaSelectArrayList.add(mediaInfo)
        refreshAddImgBtn()
    }

    /**
     * Each page is a view inflated on demand that carries one image and a select toggle.
     */
    private inner class ImagePagerAdapter(context: Context) : PagerAdapter() {
        var images: List<XImageBean> = ArrayList()
        private val context: Context
        /**
         * These two fields are overwritten on each instantiateItem, so they hold the views of the
         * page built most recently.
         */
        var imageView: SimpleDraweeView? = null
        var mediaSelect: ImageView? = null
        fun replaceImages(images: List<XImageBean>) {
            this.images = images
        }

        override fun getCount(): Int {
            return images.size
        }

        /**
         * Detaches the page view that instantiateItem returned as the page's key object.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        /**
         * The inherited result marks pages as unchanged, so replacing images later does not
         * rebuild pages already created.
         */
        override fun getItemPosition(`object`: Any): Int {
            return super.getItemPosition(`object`)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return "title"
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView =
                layoutInflater.inflate(R.layout.layout_choose_img_item_preview, null)
            imageView = itemView.findViewById(R.id.photo_view)
            mediaSelect = itemView.findViewById(R.id.iv_img_select)
            container.addView(itemView)
            // The toggle starts from whether this page's url is in the store's list at the time
            // the page is built.
            mediaSelect!!.isSelected = isImgSelect(images[position].imgUrl, PublishStore.create().mediaSelectArrayList)
            // Flips the toggle and routes the page's image to cancelSelectMedia or selectMedia,
            // using the position captured when the page was built.
            mediaSelect!!.setOnClickListener { view ->
                StringUtils.preventDoubleClick(view, 300)
                if (view.isSelected) {
                    view.isSelected = false
                    cancelSelectMedia(images[position])
                } else {
                    view.isSelected = true
                    selectMedia(images[position])
                }
            }
            // Loads the page's file url with resize bounds of 1080 by 1920, making the image
            // visible once the final image arrives and showing a toast on failure.
            FrescoImageBuilder.create()
                .setView(imageView)
                .setResizeOptions2(1080, 1920)
                .setFileUri(images[position].imgUrl)
                .setControllerListener2(object : BaseControllerListener<ImageInfo?>() {
                    override fun onFinalImageSet(
                        id: String?,
                        imageInfo: ImageInfo?,
                        animatable: Animatable?
                    ) {
                        showImage(id, imageInfo, animatable)
                    }

                    fun showImage(
                        id: String?,
                        imageInfo: ImageInfo?,
                        animatable: Animatable?
                    ) {
                        imageView!!.visibility = View.VISIBLE
                        if (imageInfo == null) {
                            return
                        }
                    }

                    override fun onFailure(id: String?, throwable: Throwable?) {
                        Toast.makeText(
                            this@MultiChooseImgPreviewActivity,
                            "加载大图失败...",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                })
                .bind()
            return itemView
        }

        init {
            this.context = context
        }
    }

    /**
     * Implemented by callers of start() to learn that the add button was pressed.
     */
    interface ResultCallback {
        fun onResult()
    }

    companion object ActivityLauncher {
        private val EXTRA_IMAGES = "imgs"
        private val EXTRA_POSITION = "pos"
        /**
         * The context must be an Activity, because it is cast to one to turn off the enter
         * transition with overridePendingTransition(0, 0).
         */
        fun start(
            context: Context,
            images: ArrayList<XImageBean>,
            position: Int,
            callBack: ResultCallback? = null
        ) {
            val intent = Intent(context, MultiChooseImgPreviewActivity::class.java)
            intent.putParcelableArrayListExtra(EXTRA_IMAGES, images)
            intent.putExtra(EXTRA_POSITION, position)
            // A Messenger is put into the intent only when a callback is given, and without one
            // the add button just closes the preview.
            if (callBack != null) {
                intent.putExtra(
                    "ext_messenger",
                    Messenger(object : Handler(Looper.getMainLooper()) {
                        override fun handleMessage(msg: Message) {
                            super.handleMessage(msg)
                            callBack.onResult()
                        }
                    })
                )
            }
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(0, 0)
        }
    }
}
