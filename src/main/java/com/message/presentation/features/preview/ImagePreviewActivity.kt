/*
 * Shows one image full screen, opened from a thumbnail on the calling screen and animated in and
 * out by a PullBackHelper. A caller uses one of the companion start methods, which put the image
 * path and the thumbnail's animation info into the intent. startInit then loads the image through
 * Fresco. Only when the final image is set is the helper created and given the aspect ratio, black
 * background and exit action, and only then is the enter animation scheduled. For remote URLs not
 * yet recorded as saved, a save button copies the image from Fresco's disk cache into a new file
 * once storage permission is granted.
 */
package com.message.presentation.features.preview

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.message.presentation.R
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.LCoroutine
import com.message.presentation.components.ModelProvider
import com.message.presentation.model.apistore.ConfigStore
import com.message.presentation.model.beans.MediaInfo
import com.message.presentation.util.FileHelper
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.anim.PullBackHelper
import com.message.presentation.view.photoview.OnViewTapListener
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_preview_image.*

/**
 * 图片预览页面
 */
class ImagePreviewActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_preview_image

    // Holds the address as loaded, with local paths prefixed. The same string is used as the disk
    // cache key and as the saved-picture record.
    var stringExtra = ""
    // Stays null until the final image is set, and exit() relies on that to fall back to a plain
    // finish.
    private var helper: PullBackHelper? = null

    override fun startInit() {
        image_cover_pdv.setOnViewTapListener(object: OnViewTapListener {
            override fun onViewTap(view: View?, x: Float, y: Float) { exit() }
        })
        performEnterAnimation()
    }

    private fun performEnterAnimation() {

        stringExtra = intent.getStringExtra("image_path")
        stringExtra = if (StringUtils.isUrl(stringExtra)) stringExtra else "file://$stringExtra"

        FrescoImageBuilder.create()
            .setView(image_cover_pdv)
            .setUri(stringExtra)
            .setResizeOptions2(720, 1280)
            .setControllerListener2(object: BaseControllerListener<ImageInfo>() {
                // All animation setup waits for this callback, so nothing animates before the
                // image has loaded.
                override fun onFinalImageSet(id: String?, info: ImageInfo?, animatable: Animatable?) {

                    helper = PullBackHelper.fromIntent(intent, image_cover_pdv)

                    info?.let {
                        // A 1080 by 1920 image gives an aspect ratio of 0.5625.
                        helper!!.setAspectRatio(it.width.toFloat() / it.height)
                    }
                    image_cover_pdv.setImageSize(info!!.width, info.height)

                    val backgroundDrawable = ColorDrawable(Color.BLACK)
                    root_view.background = backgroundDrawable
                    // The background starts fully transparent and is then handed to the helper
                    // below.
                    backgroundDrawable.alpha = 0

                    helper!!.setBackground(backgroundDrawable)
                    helper!!.setClipRectHandler(image_cover_pdv)
                    // Finishing with overridePendingTransition(0, 0) suppresses the system window
                    // animation, so the helper's exit animation is the only one seen.
                    helper!!.setExitAction(Runnable {
                        finish()
                        overridePendingTransition(0, 0)
                    })

                    helper!!.scheduleEnterAnimation()

                    // Visibility is decided again after loading, and the button is hidden when
                    // ConfigStore already records this address as saved.
                    save.visibility = if (StringUtils.isRemoteUrl(stringExtra)) View.VISIBLE else View.GONE
                    // 已经保存过，直接隐藏
                    if (save.visibility == View.VISIBLE) {
                        save.visibility = if (ConfigStore.create().isExitLocaPic(stringExtra)) View.GONE else View.VISIBLE
                    }
                }
            })
            .bind()

        // 只有加载远程图片才允许保存
        save.visibility = if (StringUtils.isRemoteUrl(stringExtra)) View.VISIBLE else View.GONE

        save.setOnClickListener { view ->
            StringUtils.preventRepeatClick(view, 300)
            reqPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!it) return@reqPermission
                // The file name carries the current milliseconds, as in live2d_<millis>.jpg, so
                // repeated saves do not collide. A null result means the file could not be
                // created.
                val targetFile = FileHelper.createLive2dFile("live2d_${System.currentTimeMillis()}.jpg")
                if (targetFile == null) {
                    ToastUtils.makeText("保存失败，请重新再试！").show()
                    return@reqPermission
                } else {
                    // This guard returns silently without a toast.
                    if (!StringUtils.isRemoteUrl(stringExtra)) return@reqPermission

                    val imagePipelineFactory = Fresco.getImagePipelineFactory()
                    try {
                        // If the cache has no entry, casting null to FileBinaryResource throws,
                        // and the catch below then reports failure and deletes the target file.
                        val resource = imagePipelineFactory.mainFileCache.getResource(SimpleCacheKey(stringExtra)) as FileBinaryResource
                        LCoroutine.from { FileHelper.copyFileSafe(resource.file.absolutePath, targetFile.absolutePath) }
                            .succ {
                                // 统计保存图片的人数
                                ModelProvider.user.logEvent("savePic")
                                // 通知图库更新
                                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)))
                                // 保存后存储起来
                                ConfigStore.create().addSaveLocalPic(stringExtra)
                                ToastUtils.makeText("保存成功", 0).show()
                                // Hiding the button prevents the same image from being saved twice
                                // on this screen.
                                save.visibility = View.GONE
                            }.error { code, msg ->
                                ToastUtils.makeText("保存失败，请重新再试！", 2).show()
                                // Removes the target file so a failed copy leaves nothing behind
                                // in the folder.
                                FileHelper.deleteFile(targetFile.absolutePath)
                            }.execute()
                    } catch (e: Exception) {
                        ToastUtils.makeText("保存失败，请重新再试！", 2).show()
                        FileHelper.deleteFile(targetFile.absolutePath)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * This overload takes its path from MediaInfo.filePath. Both overloads use a zero
         * transition, so the helper's enter animation is the only visible one.
         */
        fun start(activity: Activity, mediaInfo: MediaInfo, thumbnailView: View) {
            val intent = Intent(activity, ImagePreviewActivity::class.java)
            intent.putExtra("image_path", mediaInfo.filePath)
            PullBackHelper.putAnimInfo(intent, thumbnailView)
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }

        fun start(activity: Activity, filePath: String, thumbnailView: View) {
            val intent = Intent(activity, ImagePreviewActivity::class.java)
            intent.putExtra("image_path", filePath)
            PullBackHelper.putAnimInfo(intent, thumbnailView)
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }
    }

    // Back is routed through exit() so that it animates the same way as a tap on the image.
    override fun onBackPressed() {
        exit()
    }

    private fun exit() {
        // If the image never finished loading, the helper is null and the activity just finishes.
        helper?.runExitAnimation() ?: finish()
    }
}
