/*
 * Captures the current Live2D texture as an image file and then either returns it to the calling
 * Activity or opens the share screen. `providerShootAction` shows a loading dialog and replaces
 * the temp file. After 800 ms it reads the texture bitmap, enlarges it, saves it, adds it to the
 * media store, and 1 s later navigates and reports page stay time. Separately, `captureImgObserve`
 * listens on `HuluaManager`'s observable and opens the share screen, or shows a toast, whenever a
 * capture result arrives. Both paths share `imgLoadingDialog` and `imgFile`. The observer is
 * registered in `init` and must be removed with `onDestroy`.
 */
package com.telvifen.features.home.photohouse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.ViewGroup
import com.mivino.hulua.Hulua
import com.telvifen.R
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.share.ShareImgActivity
import com.telvifen.hulua.HuluaManager
import com.telvifen.hulua.Live2dTextureView
import com.telvifen.model.viewmodel.DecorateViewModel
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.app.PresentationApp
import com.message.presentation.components.ApiManager
import com.message.presentation.util.ActivityUtil
import com.message.presentation.util.AppConstants
import com.message.presentation.util.BitmapUtils
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FileUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import java.io.File

/**
 * 拍摄当前模型画面，生成图片后进入分享页或裁剪返回
 */
class RecordController(
    var mContext: Context,
    var rootView: ViewGroup,
    var decorateViewModel: DecorateViewModel ) {
    companion object {
        const val COUNT_DOWN_TIME = 5
    }

    /**
     * Replaced on each shot, so the observer and the delayed steps dismiss the dialog from the
     * latest shot.
     */
    private var imgLoadingDialog :LoadingDialog? = null
    /**
     * Path of the most recent image. It is read by the observer and by the delayed navigation, and
     * deleted when the next shot starts.
     */
    private var imgFile :File? = null

    //拍照完成
    private var captureImgObserve: (Int) -> Unit = { it: Int ->
        DialogUtil.dismiss(imgLoadingDialog)
        if (it == 0 && !StringUtils.isEmpty(imgFile?.absolutePath)) {
            // Result code 0 with a non-empty file path counts as success. Any other code, or no
            // file yet, falls through to the toast.
            val imageIntent = Intent(
                mContext,
                ShareImgActivity::class.java
            )
            imageIntent.putExtra("ex_img_url", imgFile?.absolutePath)
            ActivityNavigator.launchIntent(
                mContext,
                imageIntent
            )
        } else {
            ToastUtils
                .makeToast("获取图像失败，请重新再试～", 2)
                .show()
        }
    }

    init {
        //添加拍摄观察者
        bindObserves()
    }

    private fun bindObserves() {
        // Removing before adding keeps a repeated `bindObserves` call from registering the same
        // lambda twice.
        HuluaManager.getInstance().observable.removeObserver(captureImgObserve)
        HuluaManager.getInstance().observable.addObserver(captureImgObserve)
    }

    fun providerShootAction(isCrop:Boolean) {
        //当前实现只有图片生成
        imgLoadingDialog = LoadingDialog(mContext, "奋力处理中...")
        DialogUtil.show(imgLoadingDialog)
        // Deletes the previous shot's file, so only one temp image from this controller is kept.
        // On the first shot the path is null.
        FileUtils.deleteFile(imgFile?.absolutePath)
        imgFile = FileUtils.getTempFile("live2d_img_" + System.currentTimeMillis() + ".png")

        // Runs on the view's thread 800 ms after the dialog is shown, and reads the texture only
        // then.
        rootView.postDelayed({
            val textureView = rootView.findViewById<Live2dTextureView>(R.id.texture)
            val oldBitmap = textureView.bitmap
            val bWidth = oldBitmap.width
            val bHeight = oldBitmap.height
            //按屏幕与画面的整数倍率放大，取宽高中较大的倍率
            var w1 = DensityUtils.getScreenWidth() / bWidth
            val h1 = DensityUtils.getScreenHeight() / bHeight
            if (w1 <= h1) {
                w1 = h1
            }

            val newB = Bitmap.createScaledBitmap(
                oldBitmap,
                bWidth * w1,
                bHeight * w1,
                false
            )
            BitmapUtils.saveJpeg(newB, imgFile?.absolutePath)
            // Both bitmaps are recycled once written, so neither may be used after this point.
            BitmapUtils.recycleBitmap(oldBitmap)
            BitmapUtils.recycleBitmap(newB)
            FileUtils.insertImageToMediaStore(
                PresentationApp.inst().context,
                "image/*",
                imgFile
            )
            DialogUtil.dismiss(imgLoadingDialog)
            // Copies the share info into `shareManager` before the share screen can open.
            Hulua.getInstance().shareManager.shareInfo = HomeManager.instance.shareInfo
            rootView.postDelayed({

                if (mContext == null) return@postDelayed
                // If the Activity is finishing, both navigation and the stay-time event are
                // skipped.
                if (mContext is Activity && (mContext as Activity).isFinishing  ) return@postDelayed
                if(isCrop){
                    // Crop mode casts `mContext` to `Activity`, so it needs an Activity context.
                    ActivityUtil.finishWithImage(mContext as Activity, imgFile?.absolutePath);
                }else{
                    val imageIntent = Intent(mContext, ShareImgActivity::class.java)
                    imageIntent.putExtra("ex_img_url", imgFile?.absolutePath)
                    ActivityNavigator.launchIntent(mContext,imageIntent);
                }
                
                // Holds a start time in the same clock as `currentTimeMillis`, with -1 meaning
                // nothing is pending. Resetting it after reporting sends the event only once per
                // start time.
                val duration = AppConstants.PageMapping.STAY_PAGE_MICROSECONDS
                if (duration != -1L) {
                    ApiManager.UserSession.getInstance().trackEvent("stayPage",
                            "duration", (System.currentTimeMillis() - duration).toString(), "position", "photography")
                    AppConstants.PageMapping.STAY_PAGE_MICROSECONDS = -1
                }
            }, 1000)
        }, 800)
    }

    fun onDestroy() {
        // Must be called when the owner is destroyed. Otherwise the observer keeps this controller
        // and its context reachable.
        HuluaManager.getInstance().observable.removeObserver(captureImgObserve)
    }

}
