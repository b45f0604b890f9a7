/*
 * Lets the user position an image under a cover drawn around the screen centre and saves the
 * cropped result as a temporary JPEG. startInit reads the image path and origin code from the
 * intent, then initView decodes the image and sets up the cover and CropperImageView, and
 * bindAction wires up touches and buttons. Choosing a local image goes through the gallery picker;
 * onActivityResult copies the pick to a temp file and refreshView swaps it in. originBitmap and
 * originBitmapPath are the shared state that refreshView replaces and onDestroy recycles or
 * deletes.
 */
package com.telvifen.features.home.photohouse

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import com.telvifen.R
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.components.LCoroutine
import com.message.presentation.base.BaseActivity
import com.message.presentation.util.BitmapUtils
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FileNameUtils
import com.message.presentation.util.FileUtils
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.LTextView
import com.message.presentation.view.toast.ToastUtils
import java.io.FileNotFoundException

class CropperActivity : BaseActivity() {
    /**
     * Path of the image currently being cropped; it is replaced after a successful gallery pick
     * and may be deleted by refreshView or onDestroy.
     */
    var originBitmapPath = ""

    private var originBitmap: Bitmap? = null

    /**
     * Origin code from EXT_FROM, compared against the FROM_ constants; -1 when the extra is
     * absent.
     */
    var from = -1

    /**
     * Half the screen width less 40dp, so the cover leaves a 40dp margin on each side; e.g. with a
     * 1080px-wide screen and dp2px(40f) at 120, the radius is 540 - 120 = 420.
     */
    private var mRadius: Float = DensityUtils.getScreenWidth() / 2f - DensityUtils.dp2px(40f)

    override fun getLayoutId(): Int {
        return R.layout.activity_cropper;
    }

    override fun startInit() {
        StatusBarUtils.transparentStatusBar(window)
        val intent = intent
        originBitmapPath = intent?.getStringExtra(EXT_IMG_PATH) ?: ""
        from = intent?.getIntExtra(EXT_FROM, -1) ?: -1
        // Without a path there is nothing to decode, so the screen closes at once with an error
        // toast.
        if (StringUtils.isEmpty(originBitmapPath)) {
            ToastUtils.makeText("产生图片失败，请重新再试", 2)
                .show()
            finish()
            return
        }

        initView()
        bindAction()
    }

    private fun initView() {
        // The block decodes the file and returns whether the bitmap is usable (non-null, not
        // recycled, non-zero size); succ receives that Boolean.
        LCoroutine.from {
            originBitmap = BitmapUtils.decodeScaledFile(originBitmapPath)
            originBitmap != null && !(originBitmap?.isRecycled ?: false) && originBitmap?.width != 0 && originBitmap?.height != 0
        }.succ {
            if (!it) {
                ToastUtils.makeText("产生图片失败，请重新再试", 2).show()
                finish()
                return@succ
            }

            findViewById<CropperImageCover>(R.id.cropper_image_cover).drawCover(
                mRadius,
                true
            )
            // Passes a square of side 2 × mRadius centred on the screen; with a 1080×1920 screen
            // and radius 420 this is (120, 540, 960, 1380).
            findViewById<CropperImageView>(R.id.cropper_image_view).setCoverRect(
                DensityUtils.getScreenWidth() / 2f - mRadius,
                DensityUtils.getScreenHeight() / 2f - mRadius,
                DensityUtils.getScreenWidth() / 2f + mRadius,
                DensityUtils.getScreenHeight() / 2f + mRadius
            )
            // The `!!` holds because the check in the block has already rejected a null bitmap.
            initCropperImageView(originBitmap!!)
        }.execute()
    }

    private fun refreshView(newBitmapPath: String) {
        if (StringUtils.isEmpty(newBitmapPath)) {
            return
        }

        // A local var is used so the decoded bitmap written in the block can be read back in succ.
        var newBitmap: Bitmap? = null
        LCoroutine.from {
            newBitmap = BitmapUtils.decodeScaledFile(newBitmapPath)
            newBitmap != null && !(newBitmap?.isRecycled ?: false) && newBitmap?.width != 0 && newBitmap?.height != 0
        }.succ {
            if (!it) {
                ToastUtils.makeText("产生图片失败，请重新再试", 2).show()
                finish()
                return@succ
            }

            // The old file and bitmap are released only after the new one has decoded, so a failed
            // pick never leaves the view without an image.
            FileUtils.deleteFile(originBitmapPath)
            originBitmapPath = newBitmapPath

            BitmapUtils.recycleBitmap(originBitmap)
            originBitmap = newBitmap
            initCropperImageView(originBitmap!!)
        }.execute()
    }

    private fun bindAction() {
        findViewById<CropperImageView>(R.id.cropper_image_view).setOnTouchStatusListener(object :
            CropperImageView.OnTouchStatusListener {
            override fun onTouchStart() {
                // While a touch is in progress the cover is redrawn with mTouchColor; onTouchEnd
                // restores mSolidColor.
                findViewById<CropperImageCover>(R.id.cropper_image_cover).drawCover(
                    mRadius,
                    true,
                    findViewById<CropperImageCover>(R.id.cropper_image_cover).mTouchColor
                )
            }

            override fun onTouchEnd() {
                // Restoring the solid colour 200ms after the touch ends keeps the touch colour
                // visible briefly after release.
                findViewById<CropperImageView>(R.id.cropper_image_view).postDelayed({
                    findViewById<CropperImageCover>(R.id.cropper_image_cover).drawCover(
                        mRadius,
                        true,
                        findViewById<CropperImageCover>(R.id.cropper_image_cover).mSolidColor
                    )
                }, 200)
            }
        })

        findViewById<LTextView>(R.id.ic_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                StringUtils.preventDoubleClick(view, 300)
                onBackPressed()
            }
        })

        findViewById<LBoldTextView>(R.id.ic_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                StringUtils.preventDoubleClick(view, 300)
                // The crop is read from the view at click time; a null result aborts with a toast
                // and writes no file.
                if (findViewById<CropperImageView>(R.id.cropper_image_view).croppedResultBitmap == null) {
                    ToastUtils.makeDefaultText("裁剪失败，请重新操作").show()
                    return
                }

                // The temp file is named after the current time in milliseconds.
                val cropFile = FileUtils.getTempFile(System.currentTimeMillis().toString() + ".jpg")
                val destFilePath = cropFile.absolutePath
                val successful =
                    BitmapUtils.saveBitmap(findViewById<CropperImageView>(R.id.cropper_image_view).croppedResultBitmap, destFilePath, "")
                if (!successful) {
                    ToastUtils.makeDefaultText("处理失败，请重新操作").show()
                    return
                }

                // A share flow returns the saved path to the caller under RESULT_CROP_DATE and
                // closes; any other origin opens ProfileHeadImgActivity with the path under
                // EXT_IMG_PATH.
                if (from == FROM_SHARE) {
                    val intent = Intent()
                    intent.putExtra(RESULT_CROP_DATE, destFilePath)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    val intent =
                        Intent(this@CropperActivity, ProfileHeadImgActivity::class.java)
                    intent.putExtra(EXT_IMG_PATH, destFilePath)
                    ActivityNavigator.launchIntent(this@CropperActivity, intent)
                }
            }
        })
        // The picker opens only if the read-storage permission is granted; a denial does nothing.
        findViewById<LTextView>(R.id.ic_local_img).setOnClickListener {
            reqPermission(arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE),
                object : BaseActivity.PermissionCallback {
                    override fun onResult(pass: Boolean) {
                        if (pass) {
                            val pickIntent = Intent(Intent.ACTION_PICK)
                            pickIntent.type = "image/*"
                            // Request code 2 must match the branch in onActivityResult.
                            startActivityForResult(pickIntent, 2)
                        }
                    }
                })
        }
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        data: Intent?
    ) {
        // A cancelled pick or a missing result intent leaves the current image unchanged.
        if (resultCode != RESULT_OK || null == data) {
            return
        }

        when (requestCode) {
            2 -> {
                var bitmap: Bitmap? = null
                try {
                    // If the content URI cannot be opened, the exception is only printed and
                    // bitmap stays null.
                    bitmap = BitmapFactory.decodeStream(
                        contentResolver
                            .openInputStream(data.data!!)
                    )
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }

                // The picked image is re-saved as a JPEG with a random UUID name, so refreshView
                // can load it from a file path like any other input.
                val file = FileUtils.getTempFile(FileNameUtils.genRandomUUID() + ".jpg")
                val path = file.absolutePath
                BitmapUtils.saveBitmap(bitmap, path, "")
                // The decoded copy is recycled here because refreshView decodes the saved file
                // again.
                BitmapUtils.recycleBitmap(bitmap)

                refreshView(path)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<CropperImageCover>(R.id.cropper_image_cover).release()
        BitmapUtils.recycleBitmap(originBitmap)
        // The working file is deleted only for photo-house and share origins; for FROM_CROP_IMG it
        // is kept on disk.
        if (from == FROM_PHOTO_HOUSE || from == FROM_SHARE) {
            FileUtils.deleteFile(originBitmapPath)
        }
    }

    /**
     * Used for both the first load and every refresh; it sets a non-square mode, the path and then
     * the bitmap on the view.
     */
    private fun initCropperImageView(bitmap: Bitmap) {
        findViewById<CropperImageView>(R.id.cropper_image_view).setMakeSquare(false)
        findViewById<CropperImageView>(R.id.cropper_image_view).setOriginBitmapPath(originBitmapPath)
        findViewById<CropperImageView>(R.id.cropper_image_view).setBitmap(bitmap)
    }

    companion object {
        const val EXT_IMG_PATH = "path"

        const val EXT_FROM = "from"

        const val FROM_CROP_IMG = 0x1001

        const val FROM_PHOTO_HOUSE = 0x1002

        const val FROM_SHARE = 0x1003

        const val RESULT_CROP_DATE = "result_crop_date"

        /**
         * Always stores FROM_SHARE under EXT_FROM, so the screen returns its result through
         * setResult to the given requestCode.
         */
        fun startCrop(context: Context, path: String, from: Int, requestCode: Int) {
            val intent = Intent(context, CropperActivity::class.java)
            intent.putExtra(EXT_IMG_PATH, path)
            intent.putExtra(EXT_FROM, FROM_SHARE)
            ActivityNavigator.launchForResult(context, intent, requestCode)
        }
    }
}
