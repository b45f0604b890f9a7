package com.telvifen.features.share

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.message.presentation.components.share.ShareActivity
import com.message.presentation.components.share.ShareParams
import com.message.presentation.util.BitmapUtils
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FileUtils
import com.message.presentation.view.toast.ToastUtils

/**
 * Shares a picture made from a view: the caller supplies the view (and may fill it in through
 * binder, which also gets the bitmap the caller passed), the view is drawn into a JPEG and that
 * goes to the platform ("wechat", "moment", "qq", "qzone", "sina") as an image share.
 */
class ShareImageOutPresenter private constructor() {

    fun providerShareImageOutDirect(
        activity: Activity,
        platform: String,
        offlineBitmap: Bitmap?,
        viewProvider: () -> View,
        binder: (View, Bitmap?) -> Unit = { _, _ -> }
    ) {
        val view = viewProvider()
        binder(view, offlineBitmap)
        // A view that is not on screen has no size yet: it is laid out at the screen's width and
        // its own height.
        if (view.width == 0 || view.height == 0) {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(Math.max(1, view.width), Math.max(1, view.height), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = FileUtils.getTempFile("share_${System.currentTimeMillis()}.jpg")
        if (!BitmapUtils.saveJpeg(bitmap, file.absolutePath)) {
            BitmapUtils.recycleBitmap(bitmap)
            ToastUtils.makeText("分享失败").show()
            return
        }
        val params = ShareParams()
        params.shareType = ShareParams.IMAGE
        params.platform = platform
        params.imageUrl = file.absolutePath
        params.thumbData = BitmapUtils.toJpegBytes(bitmap, 85, true)
        ShareActivity.start(activity, ShareActivity::class.java, params)
    }

    companion object {
        private val presenter = ShareImageOutPresenter()

        fun getInstance() = presenter

        fun instance() = presenter
    }
}
