/*
 * Shows a list of images as a swipeable full-screen pager, with enter and exit animation handled
 * by PullBackHelper and an optional button that saves the current image. A caller opens it through
 * start, which puts the images and options into the intent and registers a slide listener in a
 * static map under a generated key. startInit reads those extras, looks the listener up, builds
 * one page per image and attaches the animation helper. Each page may show a small thumbnail first
 * and then loads the full photo, and onDestroy removes the map entry again.
 */
package com.message.presentation.features.preview

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Animatable
import android.net.Uri
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.binaryresource.BinaryResource
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.message.presentation.R
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.apistore.ConfigStore
import com.message.presentation.model.beans.XImageBean
import com.message.presentation.util.FileNameUtils
import com.message.presentation.util.FileUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.anim.PullBackHelper
import com.message.presentation.view.circleindicator.CircleIndicator
import com.message.presentation.view.photoview.PhotoDraweeView
import com.message.presentation.view.toast.ToastUtils
import java.io.File

class MultiPhotoPreviewActivity : BaseActivity() {
    /**
     * Called from onPageSelected with the new page index; the view it returns is passed to
     * PullBackHelper.updateAnimInfo, and the stub registered by start returns null.
     */
    interface OnImageSlideListener {
        fun onImageSlide(position: Int): View?
    }

    companion object {
        /**
         * Intent extra keys shared by start and startInit; the two must agree or startInit reads
         * defaults.
         */
        private val extraImages = "imgs"
        private val extraPosition = "pos"
        private val extraSlideKey = "slide_key"
        private val extraIsLocal = "is_local"
        private val extraShowSave = "show_save"

        // Slide listeners, looked up by the key passed in the intent
        private val slideListenerMap: ArrayMap<String, OnImageSlideListener> = ArrayMap()

        /**
         * The listener cannot travel inside an Intent, so only its generated key is put in the
         * extras while the object waits in slideListenerMap. A null listener is replaced by a stub
         * so that startInit still finds an entry. The context is cast to Activity for
         * overridePendingTransition(0, 0), which turns off the window transition and leaves the
         * visible animation to PullBackHelper.
         */
        fun start(
            context: Context,
            images: ArrayList<XImageBean>,
            anchorView: View,
            position: Int,
            isLocal: Boolean = false,
            isShowSave: Boolean = true,
            listener: OnImageSlideListener? = null
        ) {
            val intent = Intent(context, MultiPhotoPreviewActivity::class.java).apply {
                putParcelableArrayListExtra(extraImages, images)
                putExtra(extraPosition, position)
                putExtra(extraIsLocal, isLocal)
                putExtra(extraShowSave, isShowSave)
                val slideKey = FileNameUtils.generateKey()
                putExtra(extraSlideKey, slideKey)
                if (listener == null) {
                    slideListenerMap[slideKey] = object : OnImageSlideListener {
                        override fun onImageSlide(position: Int): View? = null
                    }
                } else {
                    slideListenerMap[slideKey] = listener
                }
            }
            // attach in startInit is later given this same intent, together with the pager views.
            PullBackHelper.putAnimInfo(intent, anchorView)
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(0, 0)
        }
    }

    /**
     * Kept so that onDestroy can remove exactly the map entry this instance looked up.
     */
    private var slideKey: String? = null
    internal var slideListener: OnImageSlideListener? = null
    private var imagePagerAdapter: ImagePagerAdapter? = null
    /**
     * Set in startInit and read afterwards by the page listener, the adapter callbacks and exit;
     * it stays null if startInit finishes early.
     */
    private var pullbackHelper: PullBackHelper? = null
    private var isLocalImage = false
    private var isShowSave = true

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_preview
    }

    /**
     * Reads the extras, then builds the pager, animation helper, indicator and save button in that
     * order.
     */
    override fun startInit() {
        val images = intent.getParcelableArrayListExtra<XImageBean>(extraImages)
        val pos = intent.getIntExtra(extraPosition, 0)
        isLocalImage = intent?.getBooleanExtra(extraIsLocal, false) ?: false
        isShowSave = intent?.getBooleanExtra(extraShowSave, true) ?: true

        slideKey = intent.getStringExtra(extraSlideKey)
        slideListener = slideListenerMap[slideKey]
        // With no entry under the key, the activity closes before any view or adapter exists,
        // which leaves pullbackHelper null.
        if (slideListener == null) {
            finish()
            return
        }

        imagePagerAdapter = ImagePagerAdapter(this)
        // Inflates every page up front, so the adapter's viewList is complete before the pager
        // first asks for an item.
        imagePagerAdapter!!.setImages(images)

        pullbackHelper = PullBackHelper.attach(
            intent, findViewById(R.id.pull_back_layout),
            findViewById(R.id.view_pager)
        )
        // The exit action closes the activity with no system transition, matching the zero
        // transition used on entry.
        pullbackHelper!!.setExitAction {
            finish()
            overridePendingTransition(0, 0)
        }
        pullbackHelper!!.scheduleEnterAnimation()

        findViewById<MultiTouchViewPager>(R.id.view_pager).adapter = imagePagerAdapter
        // Set after the adapter is attached, because the pager needs a count before it can accept
        // a position.
        findViewById<MultiTouchViewPager>(R.id.view_pager).currentItem = pos
        findViewById<CircleIndicator>(R.id.indicator).setViewPager(findViewById(R.id.view_pager))
        findViewById<MultiTouchViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // The page change refreshes the animation target from the caller's listener and
                // reads the size the new page recorded through setImageSize in loadPhoto. For
                // example, a 1080x1920 image gives an aspect ratio of 0.5625.
                pullbackHelper!!.updateAnimInfo(slideListener!!.onImageSlide(position))
                val view = imagePagerAdapter!!.viewList[position].photoView
                val imageSize = view.imageSize
                pullbackHelper!!.setAspectRatio(1.0f * imageSize[0] / imageSize[1])
                pullbackHelper!!.setClipRectHandler(view)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // The save button follows the isShowSave extra, which defaults to shown.
        findViewById<ImageView>(R.id.iv_save).visibility = if (!isShowSave) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.iv_save).setOnClickListener {
            val pos = findViewById<MultiTouchViewPager>(R.id.view_pager).currentItem
            val bean = imagePagerAdapter!!.images[pos]
            // The button saves whatever page is current when it is tapped; a bean whose imgUrl
            // fails the URL check does nothing.
            if (StringUtils.isValidUrl(bean.imgUrl)) downloadPic(bean.imgUrl)
        }
    }

    /**
     * Asks for write permission, then copies the image's file out of Fresco's main disk cache into
     * a new file named from the current time and the URL's extension. A cache miss leaves
     * getResource with null, the cast then throws, and the catch block removes the empty target
     * file. Success tracks an event, triggers a media scan, records the URL in ConfigStore and
     * shows the saved path.
     */
    private fun downloadPic(url: String) {
        reqPermission(
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            object : BaseActivity.PermissionCallback {
                override fun onResult(grant: Boolean) {
                    if (grant) {
                        // the extension starts at the last dot of the url
                        val fileSuffix = url.substring(url.lastIndexOf("."))
                        // For a URL ending in "a.jpg" the target is named like
                        // live2d_1700000000000.jpg; if the file cannot be created, a toast is
                        // shown and nothing else happens.
                        val tarFile = FileUtils.createLive2dFile("live2d_${System.currentTimeMillis()}$fileSuffix") ?: run {
                            ToastUtils.makeText("保存失败，请重新再试！").show()
                            return
                        }

                        if (!StringUtils.isValidUrl(url)) return

                        try {
                            val imagePipelineFactory = Fresco.getImagePipelineFactory()
                            val binResource =
                                imagePipelineFactory.mainFileCache.getResource(
                                    SimpleCacheKey(
                                        url
                                    )
                                ) as FileBinaryResource
                            // Only the file copy runs inside LCoroutine.from; the success and
                            // error blocks follow from its result.
                            LCoroutine.from {
                                // copy the cached image to the target file
                                binResource.file.copyTo(tarFile, true)
                                true
                            }
                                .succ {
                                    ApiManager.eventTracker().track("savePic")

                                    sendBroadcast(
                                        Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                                        ).apply {
                                            // ACTION_MEDIA_SCANNER_SCAN_FILE with the file's Uri
                                            // asks the media scanner to index the new file, so it
                                            // can be listed in media queries.
                                            data = Uri.fromFile(tarFile)
                                        }
                                    )
                                    ConfigStore.create().addSaveLocalPic(url)
                                    ToastUtils.makeText("图片已经保存到本地 $tarFile", Toast.LENGTH_SHORT)
                                        .show()
                                }
                                .error { _, _ ->
                                    ToastUtils.makeText("保存失败，请重新再试！").show()
                                    // Removes the target file that was created before the copy
                                    // failed.
                                    FileUtils.deleteFile(tarFile.absolutePath)
                                }
                                .execute()
                        } catch (exc: Exception) {
                            ToastUtils.makeText("保存失败，请重新再试！", 2).show()
                            FileUtils.deleteFile(tarFile.absolutePath)
                        }
                    }
                }
            })
    }

    /**
     * Removing the entry stops the static map from holding the listener, and anything it
     * references, after this activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        slideListenerMap.remove(slideKey)
    }

    override fun onBackPressed() {
        exit()
    }

    /**
     * Runs the exit animation when the helper was attached, and otherwise finishes at once, for
     * example after the listener lookup failed.
     */
    private fun exit() {
        pullbackHelper?.run {
            runExitAnimation()
        } ?: finish()
    }

    /**
     * One holder per image, created in setImages; the thumbnail view sits in the page until
     * loadPhoto's success hides it.
     */
    class ViewHolder(var rootView: View) {
        var thumbView: SimpleDraweeView = rootView.findViewById(R.id.thumb_drawee_view)
        var photoView: PhotoDraweeView = rootView.findViewById(R.id.photo_view)
        var progressBar: ProgressBar = rootView.findViewById(R.id.progress_bar)
    }

    /**
     * Pages are kept in viewList by position and never recreated. instantiateItem re-adds the
     * stored root view and returns its ViewHolder as the page key, and destroyItem only detaches
     * it, so a page that comes back reuses its views and starts its load again.
     */
    private inner class ImagePagerAdapter(private val context: Context) : PagerAdapter() {
        val viewList: ArrayList<ViewHolder> = ArrayList()
        var images: List<XImageBean> = ArrayList()
        private var currentViewHolder: ViewHolder? = null

        internal fun setImages(images: List<XImageBean>) {
            this.images = images
            for (i in images.indices) {
                val view = layoutInflater.inflate(R.layout.layout_photo_preview, null)
                val vh = ViewHolder(view)
                viewList.add(vh)
            }
        }

        override fun getCount(): Int {
            return images.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Only the view leaves the container; its holder stays in viewList for reuse.
            container.removeView(viewList[position].rootView)
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            // Pages are matched by identity of the holder's rootView, which is the view
            // instantiateItem added.
            return any is ViewHolder && view === any.rootView
        }

        override fun getItemPosition(objects: Any): Int {
            return super.getItemPosition(objects)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return "title"
        }

        /**
         * Decides whether a page shows a thumbnail first. The thumbnail is hidden when the full
         * image is already in the disk cache, or when a remote image has no thumbnail URL. If it
         * stays visible, a 400x400 thumbnail loads, and its success or failure then starts
         * loadPhoto; otherwise loadPhoto starts at once. For example, an uncached remote image
         * that has a thumbnail URL loads the thumbnail first and then the full photo.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val viewHolder = viewList[position].also {
                currentViewHolder = it
            }
            val photoView = viewHolder.photoView
            container.addView(viewHolder.rootView)

            var hierarchy: GenericDraweeHierarchy? = photoView.hierarchy
            // A fresh hierarchy is built only when the view has none, and FIT_CENTER is applied
            // either way.
            if (hierarchy == null) {
                hierarchy = GenericDraweeHierarchyBuilder(context.resources).build()
            }
            hierarchy!!.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
            photoView.hierarchy = hierarchy
            // A tap on the photo goes through onBackPressed, so it plays the same exit animation
            // as the back key; long presses are consumed and do nothing.
            photoView.setOnPhotoTapListener { view, v, v1 -> this@MultiPhotoPreviewActivity.onBackPressed() }
            photoView.setOnLongClickListener { true }
            // skip the thumbnail when the full image is already in the disk cache
            if (!TextUtils.isEmpty(images[position].imgUrl)) {
                val url = images[position].imgUrl
                val file = findFileFromDisk(url)
                if (file != null) {
                    viewHolder.thumbView.visibility = View.GONE
                }
            }
            // a remote image without a thumbnail URL has no thumbnail to wait for
            if (!isLocalImage && TextUtils.isEmpty(images[position].imgUrlThumb)) {
                viewHolder.thumbView.visibility = View.GONE
            }
            if (viewHolder.thumbView.visibility == View.VISIBLE) {
                val thumbView = FrescoImageBuilder
                    .create()
                    .setView(viewHolder.thumbView)
                    .setResizeOptions(400, 400)
                    .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                        override fun onFinalImageSet(
                            id: String?,
                            imageInfo: ImageInfo?,
                            animatable: Animatable?
                        ) {
                            showFinalImage(id, imageInfo, animatable)
                        }

                        override fun onFailure(id: String?, throwable: Throwable?) {
                            loadPhoto(
                                viewHolder,
                                position
                            )
                        }

                        fun showFinalImage(
                            id: String?,
                            info: ImageInfo?,
                            animatable: Animatable?
                        ) {
                            // Only the page on screen updates the exit animation's aspect ratio;
                            // pages built off screen, such as the pager's neighbours, leave it
                            // alone.
                            if (position == findViewById<MultiTouchViewPager>(R.id.view_pager).currentItem) {
                                pullbackHelper!!.setAspectRatio(1.0f * info!!.width / info.height)
                            }
                            loadPhoto(
                                viewHolder,
                                position
                            )
                        }
                    })
                if (isLocalImage) {
                    // Local images have no separate thumbnail, so the thumbnail view loads the
                    // full file path at the reduced size.
                    thumbView.setFileUri(images[position].imgUrl).bind()
                } else {
                    thumbView.setUri(images[position].imgUrlThumb).bind()
                }
            } else {
                loadPhoto(
                    viewHolder,
                    position
                )
            }
            return viewHolder
        }

        /**
         * Builds the same encoded cache key that Fresco's default factory produces for this URI
         * and returns the backing file, or null on a cache miss. The caller checks for an empty
         * URL first, so fromUri is not given one.
         */
        fun findFileFromDisk(uri: String): File? {
            val imageRequest = ImageRequest.fromUri(uri)!!
            val cacheKey =
                DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null)
            val imagePipelineFactory = ImagePipelineFactory.getInstance()
            val binaryFileCache: BinaryResource = imagePipelineFactory.mainFileCache.getResource(
                cacheKey
            ) ?: return null
            return (binaryFileCache as FileBinaryResource).file
        }

        /**
         * Loads the full image at up to 1080x1920 into the photo view, using a file path for local
         * images and a URL otherwise.
         */
        private fun loadPhoto(viewHolder: ViewHolder, position: Int) {
            val builder = FrescoImageBuilder.create()
                .setView(viewHolder.photoView)
                .setResizeOptions(1080, 1920)
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(
                        id: String?,
                        imageInfo: ImageInfo?,
                        animatable: Animatable?
                    ) {
                        showImage(id, imageInfo, animatable)
                    }

                    fun showImage(id: String?, info: ImageInfo?, animatable: Animatable?) {
                        viewHolder.photoView.visibility = View.VISIBLE
                        viewHolder.thumbView.visibility = View.GONE
                        // Without ImageInfo the size is not recorded and the progress bar is left
                        // as it was.
                        if (info == null) return
                        // This is the size onPageSelected later reads back through imageSize.
                        viewHolder.photoView.setImageSize(info.width, info.height)
                        if (position == findViewById<MultiTouchViewPager>(R.id.view_pager).currentItem) {
                            pullbackHelper!!.setAspectRatio(1.0f * info.width / info.height)
                            pullbackHelper!!.setClipRectHandler(viewHolder.photoView)
                        }
                        viewList[position].progressBar.visibility = View.GONE
                    }

                    override fun onFailure(id: String?, throwable: Throwable?) {
                        // On failure the photo view is hidden but keeps its space, a short toast
                        // is shown and the spinner stops.
                        viewHolder.photoView.visibility = View.INVISIBLE
                        Toast.makeText(
                            this@MultiPhotoPreviewActivity,
                            "加载大图失败...",
                            Toast.LENGTH_SHORT
                        ).show()
                        viewList[position].progressBar.visibility = View.GONE
                    }
                })
            if (isLocalImage) {
                builder.setFileUri(images[position].imgUrl).bind()
            } else {
                builder.setUri(images[position].imgUrl).bind()
            }
        }
    }

}
